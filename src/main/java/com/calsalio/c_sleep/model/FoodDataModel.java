/*
 * Groups the foods recorded for one day: a display date text and a list of FoodModel entries, each
 * with an id, name, icon and quantity.
 */
package com.calsalio.c_sleep.model;

import java.util.List;

public class FoodDataModel {

    /**
     * dataTime : 周六，23日
     * list : [{"foodId":7,"foodName":"苹果","quantity":180},{"foodId":10,"foodName":"桂圆","quantity":10},{"foodId":24,"foodName":"黑糖","quantity":12},{"foodId":25,"foodName":"白米饭","quantity":140}]
     */
    private String dataTime;
    private List<FoodModel> list;

    /**
     * The list is stored as given, not copied.
     */
    public FoodDataModel(String dataTime, List<FoodModel> list) {
        this.dataTime = dataTime;
        this.list = list;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public List<FoodModel> getList() {
        return list;
    }

    public void setList(List<FoodModel> list) {
        this.list = list;
    }

   /**
    * A non-static inner class, created from outside through an enclosing instance as model.new
    * FoodModel().
    */
   public class FoodModel{
        /**
         * foodId : 24
         * foodName : 黑糖
         * quantity : 12
         */
        public int foodId;
        public String foodName;
        public String icon;
        public int quantity;
    }
}
