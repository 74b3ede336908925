/*
 * Holds resource ids for the notification layout, its three views and its icon in static fields,
 * filled by init from R_util lookups by name; UpdateNotification calls init before reading them.
 */
package com.example.ifreeupdate;

import android.content.Context;

 public class ZR {
      /**
       * Cleared on the first init, so later calls keep the ids from the first context.
       */
      static boolean isFirstInit = true;

    

      public static void init(Context activity) {
          if(isFirstInit){
              isFirstInit = false;
              R_util R=R_util.instance(activity);

                layout.update_notificationview=R.getLayout("update_notificationview");

                id.notifyIcon=R.getID("notifyIcon");
                id.progress=R.getID("progress");
                id.confirm=R.getID("confirm");
	
                drawable.i_notificationicon=R.getDrawable("i_notificationicon");
	
          }
      }
    

      public static class layout {
           public static int update_notificationview;

      }


      public static class string {
      }

     public static class id {
		public static int  notifyIcon; 
		public static int  progress; 
		public static int  confirm; 

      }

     public static class  drawable {
		public static int  i_notificationicon;

      }

  }
