// Stand-in for the device AI service's messenger interface (com.oplus.aiunit.core.callback.IAIMessenger):
// the service calls send once per event. In-process, so Stub is a plain base class, not a Binder.
package com.oplus.aiunit.core.callback;

import com.oplus.aiunit.core.FramePackage;

public interface IAIMessenger {
    int send(FramePackage framePackage);

    abstract class Stub implements IAIMessenger {
    }
}
