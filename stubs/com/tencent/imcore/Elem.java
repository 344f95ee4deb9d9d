// Stand-in for the Tencent IM SDK's native element (com.tencent.imcore), with the IMStore stand-in.
package com.tencent.imcore;

public class Elem {
}
