/*
 * Gson model of the boards endpoint reply: a success flag and the list of board-and-medium
 * pairings.
 */
package com.velvitec.smartstudy.repository.pojo.rfboardmedium;

import java.util.List;

public class RfGetBoardMedium {
    private boolean success;
    private List<LstBoardMediumInfoMember> lstBoardMediumInfoMember;

    public boolean getSuccess() {
        return success;
    }

    public List<LstBoardMediumInfoMember> getLstBoardMediumInfoMember() {
        return lstBoardMediumInfoMember;
    }
}
