/*
 * Carries two public boolean flags, each false until a caller sets it.
 */
package com.vellefen.brand.bean;

public class Controller {
    public boolean enableV3;
    public boolean forceTakePhoto;
}
