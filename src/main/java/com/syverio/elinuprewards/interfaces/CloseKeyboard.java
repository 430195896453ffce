/*
 * One no-argument callback, closeKeyboardIF, answered by the implementer; nothing is returned to
 * the caller.
 */
package com.syverio.elinuprewards.interfaces;

public interface CloseKeyboard {
    void closeKeyboardIF();
}
