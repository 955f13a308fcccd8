/*
 * The plainest working form of the app's local pages: lists the parameters the app passed in the
 * query string, offers each native call of the page as a button that calls it with sample data made
 * from those parameters, and shows the app's answer after the button.
 * page(calls, links): calls are handler names ("toLinkUrlByAndroid:page" names the page to open),
 * links the pages this page leads to.
 */
var WORDS = {params: 'Parameters', calls: 'Calls', answer: ' answer: ', product: 'Sample product'};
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
