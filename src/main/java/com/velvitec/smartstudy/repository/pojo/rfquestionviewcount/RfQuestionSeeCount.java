/*
 * Reply model of the question views endpoint, holding only a success flag.
 */
package com.velvitec.smartstudy.repository.pojo.rfquestionviewcount;

public class RfQuestionSeeCount {
    private boolean success;
}
