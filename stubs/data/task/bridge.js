// The task pages' side of the bridge: calls native handlers, shows their answers, and answers the
// handlers native code calls.
function bridge(cb) {
  if (window.WebViewJavascriptBridge) return cb(WebViewJavascriptBridge);
  (window.WVJBCallbacks = window.WVJBCallbacks || []).push(cb);
}
function show(text) { document.getElementById('out').textContent = text; }
function call(name, data) {
  bridge(function (b) { b.callHandler(name, data || {}, function (r) { show(name + ': ' + JSON.stringify(r)); }); });
}
bridge(function (b) {
  ['gameDoubleCallback', 'gameReviveCallback', 'gameSpiritCallback', 'guessAdCallback', 'lotteryAdCallback',
   'signInVideoAdCallback', 'videoCallback', 'jumpCallback', 'adCallback', 'shareQrcodeCallback'].forEach(function (n) {
    b.registerHandler(n, function (d, r) { show(n + ' ' + JSON.stringify(d === undefined ? '' : d)); if (r) r('1'); });
  });
});
