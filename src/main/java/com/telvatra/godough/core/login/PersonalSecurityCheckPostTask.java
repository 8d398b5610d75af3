/*
 * Submits the user's personal security check answer through MobileApiLogin and passes the server's
 * response to the given callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PersonalSecurityCheckPost;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPostReponse;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PersonalSecurityCheckPostTask extends AbstractSubmitTask<PersonalSecurityCheckPostReponse> {

    /**
     * Set once in the constructor, so the background call sends exactly the post it was given.
     */
    private final PersonalSecurityCheckPost personalSecurityCheckPost;

    public PersonalSecurityCheckPostTask(PersonalSecurityCheckPost post, Callback<PersonalSecurityCheckPostReponse> callback) {
        // The first base-class argument is null here, whereas other submit tasks pass a value of
        // their result type.
        super(null,  callback);
        personalSecurityCheckPost = post;
    }

    @Override
    protected PersonalSecurityCheckPostReponse performInBackground(Void... voids) {
        return new MobileApiLogin().submitPersonalSecurityCheckAnswer(personalSecurityCheckPost);
    }
}
