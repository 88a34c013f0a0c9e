/*
 * Holds one player entry for a place: its name, model, CSR device id, channel, play flag, voice
 * level, and current music index and title. New instances start with an empty name and music
 * string, isPlay 1, voice 50 and musicIndex 0, while strModel stays null until set. mNameCache and
 * isChecked are public fields beside the accessors, and the cache allows concurrent reads and
 * writes from several threads.
 */
package com.ralrolin.yade.biz.model.db;

import com.ralrolin.yade.biz.model.base.DBBase;

import java.util.concurrent.ConcurrentHashMap;

public class SonosItem extends DBBase {
    private String strName;
    private int csrDeviceId;
    private int channel;
    private String strModel;
    private int placeId;
    /**
     * Field initialisers give every new item these values before the constructor body runs.
     */
    private int isPlay = 1;
    private int voice = 50;
    private int musicIndex = 0;
    private String strMusic = "";
    /**
     * ConcurrentHashMap rejects null keys and values, so a missing name has to be left out rather
     * than stored as null.
     */
    public ConcurrentHashMap<Integer, String> mNameCache = new ConcurrentHashMap<Integer, String>();
    public boolean isChecked = false;

    /**
     * Sets strName to "" so getStrName returns an empty string, not null, until setStrName is
     * called.
     */
    public SonosItem() {
        strName = "";
    }

    public int getChannel() {
        return channel;
    }

    public int getCsrDeviceId() {
        return csrDeviceId;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public int getPlaceId() {
        return placeId;
    }

    public String getStrModel() {
        return strModel;
    }

    public String getStrMusic() {
        return strMusic;
    }

    public String getStrName() {
        return strName;
    }

    public int getVoice() {
        return voice;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCsrDeviceId(int csrDeviceId) {
        this.csrDeviceId = csrDeviceId;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public void setStrModel(String strModel) {
        this.strModel = strModel;
    }

    public void setStrMusic(String strMusic) {
        this.strMusic = strMusic;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }
}
