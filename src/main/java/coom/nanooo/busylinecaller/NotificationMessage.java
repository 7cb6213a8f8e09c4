/*
 * Carries one notice's text, id, link, excluded version codes and update flag, together with the
 * MainActivity that will display it; every field is final and is set only by the constructor.
 */
package coom.nanooo.busylinecaller;

/**
 * A notice from the notice web service.
 */
class NotificationMessage {

    final MainActivity activity;
    final String message;
    /**
     * The version codes that must not show this notice.
     */
    final String exceptVersions;
    final int id;
    final String link;
    final boolean isUpdateMessage;

    NotificationMessage(MainActivity activity, String message, String exceptVersions, int id,
                        String link, boolean isUpdateMessage) {
        this.activity = activity;
        this.message = message;
        this.exceptVersions = exceptVersions;
        this.id = id;
        this.link = link;
        this.isUpdateMessage = isUpdateMessage;
    }
}
