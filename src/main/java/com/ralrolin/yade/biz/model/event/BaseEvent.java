package com.ralrolin.yade.biz.model.event;

/**
 * An event on the RxBus: a key naming it, a payload and up to three tags whose meaning each key
 * sets.
 */
public class BaseEvent {

    private String key;
    private Object obj;
    public Object tag1;
    public Object tag2;
    public Object tag3;

    public BaseEvent(String key) {
        this.key = key;
    }

    public BaseEvent(String key, Object obj) {
        this.key = key;
        this.obj = obj;
    }

    public BaseEvent(String key, Object obj, Object tag1) {
        this(key, obj);
        this.tag1 = tag1;
    }

    public BaseEvent(String key, Object obj, Object tag1, Object tag2) {
        this(key, obj, tag1);
        this.tag2 = tag2;
    }

    public BaseEvent(String key, Object obj, Object tag1, Object tag2, Object tag3) {
        this(key, obj, tag1, tag2);
        this.tag3 = tag3;
    }

    public String getKey() {
        return key;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * A device's on/off and level as one payload: size is the mesh device id, number the level.
     */
    public static class EventSettings {
        private int size;
        private boolean enabled;
        private int number;

        public EventSettings(int size, boolean enabled, int number) {
            this.size = size;
            this.enabled = enabled;
            this.number = number;
        }

        public int getSize() {
            return size;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getNumber() {
            return number;
        }
    }
}
