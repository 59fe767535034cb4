/*
 * Stand-in for the charting library's chart pages (index.html and index_trade.html), which cannot
 * be had here. No chart library is rebuilt: the page draws the bars it is sent as plain candles
 * and answers the bridge calls of the app (WebViewJavascriptBridge, injected by the app's
 * WVJBWebViewClient).
 *   page -> app: set_pricescale(symbol), testJavaCallback({symbolInfo}), UserInput(text),
 *                getSinglebar({symbolInfo: {refreshTime}})
 *   app -> page: get_pricescale(scale), testJavascriptHandler(bars), Live_bar(bar),
 *                Search_result(symbols)
 */
var MINUTES = {'1': 1, '5': 5, '15': 15, '30': 30, '60': 60, '300': 300, '1D': 1440, '1W': 10080, '1M': 43200};

function startChart(withResolutions, height) {
    document.body.innerHTML = '<style>body{margin:0;font:13px sans-serif;color:#1C2530;background:#FFF}'
        + '#bar{display:flex;gap:4px;padding:4px;background:#F4F6F8}#results div{padding:6px;border-bottom:1px solid #D5DAE0}'
        + '#chart{width:100%;height:' + height + ';display:block}#info{padding:4px}</style>'
        + '<div id="bar"><input id="search" placeholder="Symbol"><span id="resolutions"></span></div>'
        + '<div id="results"></div><canvas id="chart"></canvas><div id="info"></div>';
    var query = new URLSearchParams(location.search);
    var symbol = query.get('symbol'), resolution = '1', scale = Number(query.get('pricescale') || 100000);
    var bars = [], bridge, timer;

    function draw() {
        var canvas = document.getElementById('chart'), c = canvas.getContext('2d');
        canvas.width = canvas.clientWidth;
        canvas.height = canvas.clientHeight;
        c.clearRect(0, 0, canvas.width, canvas.height);
        if (!bars.length) return;
        var low = Math.min.apply(null, bars.map(function (b) { return b.low; }));
        var high = Math.max.apply(null, bars.map(function (b) { return b.high; }));
        var w = canvas.width / bars.length, y = function (p) { return canvas.height * (high - p) / (high - low || 1); };
        bars.forEach(function (b, i) {
            c.fillStyle = c.strokeStyle = b.close >= b.open ? '#1E8E3E' : '#D93025';
            c.beginPath();
            c.moveTo(i * w + w / 2, y(b.high));
            c.lineTo(i * w + w / 2, y(b.low));
            c.stroke();
            c.fillRect(i * w + 1, y(Math.max(b.open, b.close)), Math.max(w - 2, 1), Math.max(Math.abs(y(b.open) - y(b.close)), 1));
        });
        var last = bars[bars.length - 1], digits = Math.round(Math.log10(scale));
        document.getElementById('info').textContent = symbol + '  ' + resolution + '  ' + last.close.toFixed(digits);
    }

    function load() {
        bars = [];
        bridge.callHandler('set_pricescale', symbol, function () { });
        bridge.callHandler('testJavaCallback', {symbolInfo: {name: symbol, resolution: resolution}}, function () { });
        clearInterval(timer);
        var period = MINUTES[resolution] * 60000;
        timer = setInterval(function () {
            bridge.callHandler('getSinglebar', {symbolInfo: {name: symbol, resolution: resolution, refreshTime: String(period)}});
        }, Math.min(period, 2147483647)); // a browser timer waits at most 2^31-1 ms
    }

    document.addEventListener('WebViewJavascriptBridgeReady', function () {
        bridge = window.WebViewJavascriptBridge;
        bridge.registerHandler('get_pricescale', function (data) { scale = Number(data); draw(); });
        bridge.registerHandler('testJavascriptHandler', function (data) { bars = JSON.parse(data); draw(); });
        bridge.registerHandler('Live_bar', function (data) {
            var bar = JSON.parse(data), last = bars[bars.length - 1];
            if (last && last.time === bar.time) {
                last.high = Math.max(last.high, bar.high);
                last.low = Math.min(last.low, bar.low);
                last.close = bar.close;
            } else if (!last || bar.time > last.time) {
                bars.push(bar);
            }
            draw();
        });
        bridge.registerHandler('Search_result', function (data) {
            var list = document.getElementById('results');
            list.innerHTML = '';
            JSON.parse(data).forEach(function (s) {
                var item = document.createElement('div');
                item.textContent = s.full_name;
                item.onclick = function () { symbol = s.symbol; list.innerHTML = ''; load(); };
                list.appendChild(item);
            });
        });
        document.getElementById('search').oninput = function () { bridge.callHandler('UserInput', this.value); };
        if (withResolutions) {
            Object.keys(MINUTES).forEach(function (r) {
                var button = document.createElement('button');
                button.textContent = r;
                button.onclick = function () { resolution = r; load(); };
                document.getElementById('resolutions').appendChild(button);
            });
        }
        load();
    });
}
