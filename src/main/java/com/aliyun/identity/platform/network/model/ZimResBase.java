package com.aliyun.identity.platform.network.model;

import java.io.Serializable;

/** Base of the identity service's response models (ZimInitRes). */
public class ZimResBase implements Serializable {
}
