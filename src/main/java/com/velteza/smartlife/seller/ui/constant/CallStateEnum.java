package com.velteza.smartlife.seller.ui.constant;

/**
 * 通话状态. The value travels through Intents as an int ("CallStateEnum" extra).
 */
public enum CallStateEnum {
    INVALID(-1),
    AUDIO_CONNECTING(1),
    VIDEO_CONNECTING(2),
    OUTGOING_AUDIO_CALLING(3),
    OUTGOING_VIDEO_CALLING(4),
    INCOMING_AUDIO_CALLING(5),
    INCOMING_VIDEO_CALLING(6),
    AUDIO(7),
    VIDEO(8);

    private final int value;

    CallStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a value from getValue back; an unknown value gives INVALID.
     */
    public static CallStateEnum getCallStateEnum(int value) {
        for (CallStateEnum state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return INVALID;
    }
}
