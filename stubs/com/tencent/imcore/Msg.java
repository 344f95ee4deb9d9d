// Stand-in for the Tencent IM SDK's native message (com.tencent.imcore), with the IMStore stand-in.
package com.tencent.imcore;

import com.tencent.imsdk.TIMElem;

import java.util.List;

/** The native side of a TIMMessage: a raw element added here is an element of unknown type. */
public class Msg {
    private final List<TIMElem> elems;

    public Msg(List<TIMElem> elems) {
        this.elems = elems;
    }

    public void addElem(Elem elem) {
        elems.add(new TIMElem());
    }
}
