/*
 * Serializable holder that wraps a CustomPayloadBean together with a target string and a
 * conversationType. Java serialization writes the nested payload along with it, which works
 * because CustomPayloadBean is Serializable too.
 */
package com.raldelia.jiaoyou.android.bean;

import java.io.Serializable;

public class CustomMessageBean implements Serializable {

    /**
     * Fixed version id keeps earlier serialized instances readable; changing it makes them fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5652867328891525220L;
    public String conversationType;
    public CustomPayloadBean payload;
    public String to;
}
