package com.calterex.csrmeshdemo2;

import com.ralrolin.yade.biz.model.event.BaseEvent;

/**
 * Receives the device updates CsrMeshApiWrapper hands to its listeners.
 */
public interface EventListener {
    void onEvent(BaseEvent event);
}
