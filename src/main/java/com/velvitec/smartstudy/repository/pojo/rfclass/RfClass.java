/*
 * Gson model of the classes endpoint reply, wrapping the class list under varResult.
 */
package com.velvitec.smartstudy.repository.pojo.rfclass;

import java.util.List;

public class RfClass {
    private List<VarResult> varResult;

    public List<VarResult> getVarResult() {
        return varResult;
    }
}
