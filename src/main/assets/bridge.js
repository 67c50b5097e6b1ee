// The page side of the app's message bridge. window.WebViewJavascriptBridge.callHandler(name, data,
// callback) reaches the app's handler of that name; registerHandler(name, fn) lets the app call the
// page. Messages go through window.AndroidBridge.send(handlerName, data, callbackId).
(function () {
  if (window.WebViewJavascriptBridge) return;
  var handlers = {};
  var callbacks = {};
  var nextId = 0;
  function send(handlerName, data, callbackId) {
    window.AndroidBridge.send(handlerName, data == null ? null : String(data), callbackId);
  }
  window.WebViewJavascriptBridge = {
    callHandler: function (name, data, callback) {
      var id = null;
      if (callback) { id = 'js_' + (++nextId); callbacks[id] = callback; }
      send(name, typeof data === 'object' ? JSON.stringify(data) : data, id);
    },
    registerHandler: function (name, fn) { handlers[name] = fn; },
    _handleMessageFromNative: function (message) {
      if (!message.handlerName && message.callbackId && callbacks[message.callbackId]) {
        callbacks[message.callbackId](message.data);
        delete callbacks[message.callbackId];
        return;
      }
      var fn = handlers[message.handlerName];
      if (fn) {
        fn(message.data, function (answer) {
          if (message.callbackId) send(null, answer, message.callbackId);
        });
      }
    }
  };
  document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
