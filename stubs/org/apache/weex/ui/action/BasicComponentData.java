// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.ui.action;

import java.util.ArrayList;
import java.util.List;

/** What the page's template says about one component: its ref, type and the events it listens to. */
public class BasicComponentData {
    private final String mRef;
    private final String mComponentType;
    private final String mParentRef;
    private final List<String> mEvents = new ArrayList<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }

    public String getParentRef() {
        return mParentRef;
    }

    /** The event names the template binds; add to it to listen for an event. */
    public List<String> getEvents() {
        return mEvents;
    }
}
