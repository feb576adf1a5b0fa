package com.velvitec.smartstudy.repository.pojo.rfsignup;

import com.velvitec.smartstudy.repository.pojo.rftoken.RfToken;

/**
 * The sign-up answer: a token answer, and whether the account existed already.
 */
public class RfSignUp extends RfToken {
    private boolean hashRegistred;

    public boolean getHashRegistred() {
        return hashRegistred;
    }
}
