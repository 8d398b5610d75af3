/*
 * Finds per-feature task classes by reflection and runs their login or logout hooks. For each
 * navigation type, the feature package plus the FEATURE_TASK suffix names a class that is built
 * with its no-argument constructor. A missing class or a failed construction is logged and
 * skipped. Login clears app memory before the hooks run, and logout clears WebView cookies first.
 * Instances are created fresh on each run, and no state is kept between runs.
 */
package com.telvatra.godough.core.tasks;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.services.mobileapi.CookieUtils;
import com.telvatra.godough.utils.JHALogger;

import java.util.HashMap;
import java.util.Set;

public class TaskRunner {

    /**
     * Appended to a feature package: package p gives the class p.tasks.FeatureTask.
     */
    public static final String FEATURE_TASK = ".tasks.FeatureTask";

    public void setupFeatureTasks(Context context) {
    }

    private HashMap<String, GoDoughFeatureTask> getFeatureTasks() {
        HashMap<String, GoDoughFeatureTask> tasks = new HashMap<>();
        // Entries are keyed by feature package, so two types that share a package collapse into
        // one task.
        for (int i = 0; i< GoDoughMenuItem.Type.values().length; i++) {
            String type = NavigationConfig.getFeaturePackage(NavigationConfig.NavType.values()[i]);
            try {
                Class<?> c = Class.forName(type + FEATURE_TASK);
                // A found class that does not implement GoDoughFeatureTask throws an uncaught
                // ClassCastException here.
                GoDoughFeatureTask task = (GoDoughFeatureTask)c.newInstance();
                JHALogger.info("Found " + type);
                tasks.put(type, task);
            } catch (ClassNotFoundException e) {
                JHALogger.error("Unable to find " + type);
            } catch (InstantiationException e) {
                JHALogger.error("Unable to instantiate " + type);
            } catch (IllegalAccessException e) {
                JHALogger.error("Unable to access " + type);
            }
        }
        return tasks;
    }

    public void runLoginTasks() {
        // Cleared before any login hook runs, so the hooks start from empty in-memory state.
        GoDoughApp.clearMemory();
        HashMap<String, GoDoughFeatureTask> tasks = getFeatureTasks();
        // HashMap order is unspecified, so features run in no fixed order.
        for(String feature : tasks.keySet()) {
            tasks.get(feature).runLoginTask(GoDoughApp.getApp());
            JHALogger.debug("Login Tasks run for " +
                    tasks.get(feature).getClass().getName());
        }
    }

    public void runLogoutTasks() {
        HashMap<String, GoDoughFeatureTask> tasks = getFeatureTasks();
        Set<String> featureSet = tasks.keySet();
        // Cookies are cleared before any logout hook runs.
        CookieUtils.clearWebViewCookies();
        // Loop through and call logout events
        for(String feature : featureSet) {
            tasks.get(feature).runLogoutTask(GoDoughApp.getApp());
            JHALogger.debug("Logout Tasks run for " +
                    tasks.get(feature).getClass().getName());
        }

    }
}
