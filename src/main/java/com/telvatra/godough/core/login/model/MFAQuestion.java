package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * A security question and the user's answer.
 */
@AutoTestClass
public class MFAQuestion implements GoDoughType {

    private static final long serialVersionUID = 1L;

    private String id;

    private String question;

    private String answer;

    /**
     * Equal when id and question text are, whatever the answer, so a copy that went through a
     * Bundle still finds its spinner row.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MFAQuestion)) {
            return false;
        }
        MFAQuestion other = (MFAQuestion) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (question == null ? other.question == null : question.equals(other.question));
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public int hashCode() {
        return question == null ? 0 : question.hashCode();
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
