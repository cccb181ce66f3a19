/*
 * Holds one garage car's name, icon address, id, active flag and days left, with a helper that
 * turns seconds left into whole days.
 */
package com.ixvavel.sixninexiu.bean;

public class GarageItem {
    private String carName;
    private String carIconUrl;
    private int carId;
    private int deadline;
    private boolean isActive;

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarIconUrl() {
        return carIconUrl;
    }

    public void setCarIconUrl(String carIconUrl) {
        this.carIconUrl = carIconUrl;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    /**
     * Divides by 86400 with integer division and then adds one, so any part-day counts as a full
     * day: 90000 s gives 1+1=2, 0 s gives 1, and exactly 86400 s also gives 2.
     */
    public void setDeadlineBySecond(long second){
        this.deadline=(int)(second/24/3600)+1;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }
}
