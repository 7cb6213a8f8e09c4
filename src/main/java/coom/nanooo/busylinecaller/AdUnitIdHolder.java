/*
 * Holds the ad unit id as a fixed string and returns it on request.
 */
package coom.nanooo.busylinecaller;

public class AdUnitIdHolder {
    private final String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    public String getAdUnitId(){
        return adUnitId;
    }
}
