/*
 * Holds one inbox message as strings and ints and looks messages up in the list kept by
 * AppSession. The static helpers search that shared list by inboxid, and compareTo orders messages
 * by the same id. setSortDateTime picks which date string the message sorts under.
 */
package garteto;

import java.util.List;

public class InboxMessage implements Comparable<InboxMessage>{

    public long inboxid = 0;
    public int campusid = 0;
    public String all_users_start_datetime = "";
    public String all_users_end_datetime = "";
    public String title = "";
    public String body = "";
    public String icon_image_url = "";//Use getIconUrl()
    public int is_disabled = 0;
    public int userid = 0;
    public int is_opened = 0;
    public String start_datetime = "";
    public String end_datetime = "";
    public String opened_datetime = "";
    public String last_opened_datetime = "";
    public String sort_datetime_string = "";

    public String getIconUrl(){
        String returnValue = "";

        // A null or empty name gives "", so callers never get a bare base URL.
        if(icon_image_url!=null && !icon_image_url.equalsIgnoreCase(""))
            returnValue = DefaultUrls.getImageBaseUrl() + icon_image_url;

        return returnValue;
    }

    public Long getInboxID(){
        return inboxid;
    }

    /**
     * Linear search that returns the first message with the given id, or null when none matches or
     * the list is empty.
     */
    public static InboxMessage getInboxMessageFromArray(long value){
        InboxMessage inboxMessage = null;
        final List<InboxMessage> messages = AppSession.getInstance().getMessages();
        int x=0;

        while(x<messages.size() && inboxMessage == null){
            inboxMessage = messages.get(x);
            if(inboxMessage.inboxid != value) inboxMessage = null;

            x++;
        }

        return inboxMessage;
    }

    public static boolean isFirstMessageInArray(long value){
        boolean returnValue = false;
        final List<InboxMessage> messages = AppSession.getInstance().getMessages();

        if(messages.size()>0){
            InboxMessage inboxMessage = messages.get(0);

            if(inboxMessage.inboxid == value)
                returnValue = true;
        }

        return returnValue;
    }

    /**
     * Returns the index of the first message with imessage's id, or -1 if none has it. imessage
     * must not be null, and a different object with the same id also matches.
     */
    public static int getPositionInArray(InboxMessage imessage){
        int position = -1;
        boolean found = false;
        int x=0;
        long messageID = imessage.inboxid;
        final List<InboxMessage> messages = AppSession.getInstance().getMessages();

        while(x< messages.size() && !found){
            InboxMessage message = messages.get(x);
            if(message.inboxid == messageID){
                position = x;
                found = true;
            }

            x++;
        }

        return position;
    }

    @Override
    public int compareTo(InboxMessage another) {
        // Orders by inboxid ascending, boxing both ids as Long.
        int returnValue = this.getInboxID().compareTo(another.getInboxID());

        if(returnValue == 0)
            returnValue = this.getInboxID().compareTo(another.getInboxID());

        return returnValue;
    }

    /**
     * Takes the first non-empty value of the all-users start, own start and opened time, falling
     * back to Utilities.nowString(). The three fields must be non-null. They start as "", so an
     * empty all-users start with start_datetime set gives start_datetime.
     */
    public void setSortDateTime(){
        if(!all_users_start_datetime.equalsIgnoreCase("")){
            sort_datetime_string = all_users_start_datetime;
        }else if(!start_datetime.equalsIgnoreCase("")){
            sort_datetime_string = start_datetime;
        }else if(!opened_datetime.equalsIgnoreCase("")){
            sort_datetime_string = opened_datetime;
        }else sort_datetime_string = Utilities.nowString();
    }
}
