// Stand-in for the zoloz "toyger" face SDK's ToygerCallback (state S and attributes A of a session).
package com.alipay.zoloz.toyger;

public interface ToygerCallback<S extends ToygerState, A extends ToygerAttr> {
}
