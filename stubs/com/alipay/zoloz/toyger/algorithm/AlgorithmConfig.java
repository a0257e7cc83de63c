// Stand-in for the zoloz "toyger" face SDK's AlgorithmConfig (settings of the face algorithm).
package com.alipay.zoloz.toyger.algorithm;

public class AlgorithmConfig {
}
