package com.ralrolin.yade.ui.view;

/**
 * Drag state of a view: idle by default, or being dragged.
 */
enum State {

    // 默认状态
    IDLE,
    // 视图正在被拖动
    DRAGGING
}
