/*
 * 本地页面的最简可用形式：列出 App 在查询串里传来的参数，把本页可调的每个原生方法做成一个按钮，
 * 用由这些参数做成的示例数据调用它，并在按钮后显示 App 的回复。
 * page(calls, links)：calls 为方法名（"toLinkUrlByAndroid:页面" 带要打开的页面），links 为本页可去的页面。
 */
var WORDS = {params: '参数', calls: '调用', answer: ' 回复：', product: '示例商品'};
var COMMUNITY_CALLS = ['addImagesandroid', 'getCamera', 'getCameraNoCrop', 'changeCamera', 'contactCommunityAdministrator',
    'contactBuyer', 'updateEdit', 'autoGoback', 'toCommunity', 'updatePage'];

function page(calls, links) {
    var p = {}, last = '';
    location.search.substring(1).split('&').forEach(function (kv) {
        var i = kv.indexOf('=');
        if (i > 0) p[kv.substring(0, i)] = kv.substring(i + 1);
    });
    function add(tag, text, parent) {
        var e = document.createElement(tag);
        e.textContent = text;
        return (parent || document.body).appendChild(e);
    }
    function sample(name, target) {
        var who = p.accid || p.accId || p.shopMemberAccId || '';
        if (/^contact/.test(name)) return {accId: who, name: who, img: last};
        if (name == 'toLinkUrlByAndroid') return {htmlName: target, param: p};
        if (/^tempOrder|tempordersave$/.test(name)) return {productName: WORDS.product, img: last, count: 1, orderNo: p.sessionid};
        if (name == 'clickSmallToBig') return {picUrlArr: [last], picIndex: 0};
        return p;
    }
    add('h3', WORDS.params);
    for (var k in p) add('div', k + ' = ' + p[k]);
    add('h3', WORDS.calls);
    calls.forEach(function (call) {
        var name = call.split(':')[0], row = add('div', ''), answer;
        add('button', name, row).onclick = function () {
            window.WebViewJavascriptBridge.callHandler(name, sample(name, call.split(':')[1]), function (a) {
                last = a;
                answer.textContent += WORDS.answer + a;
            });
        };
        answer = add('span', '', row);
    });
    (links || []).forEach(function (link) {
        add('a', link, add('div', '')).href = link + location.search;
    });
}
