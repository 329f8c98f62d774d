/*
 * Serializable holder for a main quiz's id and title, with a no-argument constructor and setters
 * so it can also be filled in step by step.
 */
package com.sk.krutidevtyping.gk.model;

import java.io.Serializable;

public class MainQuiz implements Serializable {
    /**
     * Both fields are package-private, so other classes in the model package can read them
     * directly as well as through the getters.
     */
    String mainQuizId, mainQuizTitle;

    public MainQuiz() {
    }

    public MainQuiz(String mainQuizId, String mainQuizTitle) {
        this.mainQuizId = mainQuizId;
        this.mainQuizTitle = mainQuizTitle;
    }

    public String getMainQuizId() {
        return mainQuizId;
    }

    public void setMainQuizId(String mainQuizId) {
        this.mainQuizId = mainQuizId;
    }

    public String getMainQuizTitle() {
        return mainQuizTitle;
    }

    public void setMainQuizTitle(String mainQuizTitle) {
        this.mainQuizTitle = mainQuizTitle;
    }
}
