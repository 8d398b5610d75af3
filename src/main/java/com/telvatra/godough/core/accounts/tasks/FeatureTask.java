/*
 * Clears temporary statement files at both login and logout through StatementCacheFileHandler, so
 * cached statements from one session are removed at each session change.
 */
package com.telvatra.godough.core.accounts.tasks;

import android.content.Context;

import com.telvatra.godough.core.accounts.statements.StatementCacheFileHandler;
import com.telvatra.godough.core.tasks.GoDoughFeatureTask;

public class FeatureTask implements GoDoughFeatureTask {

    @Override
    public void runLoginTask(Context context) {
        StatementCacheFileHandler.deleteTempStatments();
    }

    @Override
    public void runLogoutTask(Context context) {
        StatementCacheFileHandler.deleteTempStatments();
    }
}
