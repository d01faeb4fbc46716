/*
 * Keeps received push messages in an in-memory static list. The lookup returns the content of the
 * first entry whose notification id matches, or "" when none matches, so for duplicate ids the
 * earliest entry wins. Each add logs the whole list.
 */
package com.pelberio.zypg.teacher.utils;

import com.pelberio.zypg.teacher.bean.ReceiverInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class JpReceiverUtils {
    static List<ReceiverInfo> rList = new ArrayList<>();

    public static void AddMessage(ReceiverInfo info){
        rList.add(info);
        // Logs every stored entry, not just the new one.
        for (int i = 0; i < rList.size(); i++) {
            Logger.e("NotifactionId:" +  rList.get(i).getNotifactionId() + "\nMessageContent:" +  rList.get(i).getMessageContent());
        }
    }

    public static String GetMessage(int notifactionId){
        String messageContent = "";

        for (int i = 0; i < rList.size(); i++) {
              if (rList.get(i).getNotifactionId() == notifactionId){
                  messageContent = rList.get(i).getMessageContent();
                  break;
              }
        }

        return messageContent;
    }

}
