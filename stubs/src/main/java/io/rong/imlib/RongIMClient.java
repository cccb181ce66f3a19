// Stand-in for the RongCloud IM client SDK (io.rong.imlib.RongIMClient): the callback and status types the app uses.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * This stub has only NOT_CONNECTED, while the SDK's ErrorCode has many more values.
         */
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED("Connect Success."),
            DISCONNECTED("Disconnected"),
            NETWORK_UNAVAILABLE("Network is unavailable."),
            TOKEN_INCORRECT("Token incorrect."),
            SERVER_INVALID("Server invalid.");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
