// Stand-in for vivo Push's action listener (com.vivo.push), which can't be had here: the state of a
// push action, 0 on success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
