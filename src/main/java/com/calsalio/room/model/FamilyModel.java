/*
 * Family record holding its houses. It is stored through LitePal's DataSupport and is
 * Serializable, so it can travel whole in an Intent or Bundle. The houses list is null until it is
 * set.
 */
package com.calsalio.room.model;

import java.io.Serializable;
import java.util.List;
import org.litepal.crud.DataSupport;

/**
 * 家庭
 */
public class FamilyModel extends DataSupport implements Serializable {

    private String familyId;
    private String familyName;
    /**
     * Each house in turn holds its own rooms, giving a family, house and room tree.
     */
    private List<HouseModel> houses;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public List<HouseModel> getHouses() {
        return houses;
    }

    public void setHouses(List<HouseModel> houses) {
        this.houses = houses;
    }


}
