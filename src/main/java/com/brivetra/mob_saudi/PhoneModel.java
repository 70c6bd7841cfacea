/*
 * Holds one price entry as ten strings. The constructor stores them as given, without checks, and
 * only getters read them back. No member changes a field after construction, so an entry stays
 * exactly as parsed, and a null passed in is simply returned later.
 */
package com.brivetra.mob_saudi;

/**
 * One price entry. The brand comes from the JSON key "model"; every field is kept as the text
 * that the JSON holds.
 */
public class PhoneModel {

    private String brand;
    private String name;
    private String price;
    private String gsmarenaUrl;
    private String imageUrl;
    private String infoSize;
    private String infoCamera;
    private String infoRam;
    private String infoBattery;
    private String additional;

    /**
     * Takes ten String parameters in a fixed order, from brand to additional. Swapping two of them
     * still compiles but silently mislabels the entry.
     */
    public PhoneModel(String brand, String name, String price, String gsmarenaUrl, String imageUrl, String infoSize, String infoCamera, String infoRam, String infoBattery, String additional) {
        this.brand = brand;
        this.name = name;
        this.price = price;
        this.gsmarenaUrl = gsmarenaUrl;
        this.imageUrl = imageUrl;
        this.infoSize = infoSize;
        this.infoCamera = infoCamera;
        this.infoRam = infoRam;
        this.infoBattery = infoBattery;
        this.additional = additional;
    }

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getGsmarenaUrl() {
        return gsmarenaUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfoSize() {
        return infoSize;
    }

    public String getInfoCamera() {
        return infoCamera;
    }

    public String getInfoRam() {
        return infoRam;
    }

    public String getInfoBattery() {
        return infoBattery;
    }

    public String getAdditional() {
        return additional;
    }
}
