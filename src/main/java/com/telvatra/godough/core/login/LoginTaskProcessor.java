/*
 * Static registry of login steps: processes are added to a shared list and processTasks runs them
 * in the order they were added. Adding the same process twice runs it twice.
 */
package com.telvatra.godough.core.login;

import java.util.ArrayList;

public class LoginTaskProcessor {

   static ArrayList<LoginProcess> processors = new ArrayList<LoginTaskProcessor.LoginProcess>();
   
   public static void addLoginTasks() {
      // Adds a process with an empty body; each call adds one more entry to the list.
      addProcess(new LoginProcess() {
         @Override
         public void execute() {

         }
      });
   }

   public static void addProcess(LoginProcess lp) {
      processors.add(lp);
   }

   public static ArrayList<LoginProcess> getProcessors() {
      // Returns the live shared list, so changes made by callers affect later runs.
      return processors;
   }
   
   public static void processTasks() {
      // size() is read on every pass, so a process added during the loop also runs.
      for(int i = 0; i < processors.size(); i++){
         LoginProcess lp = processors.get(i);
         lp.execute();
      }
   }
   
   public static interface LoginProcess {
      public void execute();
   }
}
