/*
 * Plain bean holding one integer face state with a getter and a setter.
 */
package com.raltelin.metro.scan_face.info;

public class DataInfo {
    private int face_state;

    public int getFace_state() {
        return face_state;
    }

    public void setFace_state(int face_state) {
        this.face_state = face_state;
    }
}
