// Stand-in for OkGo's Response (com.lzy.okgo.model), which no registry serves: the converted body,
// null after a failure.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
