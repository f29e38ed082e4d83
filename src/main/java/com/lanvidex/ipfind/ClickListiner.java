/*
 * Callback that receives the list position of a tapped card button.
 */
package com.lanvidex.ipfind;

public abstract class ClickListiner {

    public abstract void click(int adapterPosition);
}
