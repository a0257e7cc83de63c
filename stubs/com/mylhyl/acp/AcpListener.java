/*
 * Stand-in for com.mylhyl.acp.AcpListener (the Acp runtime-permission helper), which is not served.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** Every requested permission is granted. */
    void onGranted();

    /** Some were refused: the list names them. */
    void onDenied(List<String> permissions);
}
