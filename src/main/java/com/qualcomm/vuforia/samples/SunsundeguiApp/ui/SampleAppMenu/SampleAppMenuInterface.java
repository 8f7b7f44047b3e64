/*
 * Declares one callback, menuProcess, taking an integer command and returning a boolean.
 */
package com.qualcomm.vuforia.samples.SunsundeguiApp.ui.SampleAppMenu;

public interface SampleAppMenuInterface
{
    boolean menuProcess(int command);
}
