// Stand-in for OkGo's Progress (com.lzy.okgo.model), which no registry serves: only its type is
// used (HttpsUtil's uploadProgress override hands it to super).
package com.lzy.okgo.model;

public class Progress {
}
