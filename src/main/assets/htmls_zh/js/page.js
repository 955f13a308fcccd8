/*
 * 本地页面：每页调用本文件的一个函数（见各函数前的页面名），向后台（js/config.js 的 SERVER_URL）
 * 取数据并显示，并通过 WebViewJavascriptBridge 调用打开本页的 Fragment 所注册的原生方法。
 * App 在查询串里传来的参数（店铺 id、appKey、accessToken……）随每次请求原样带上。
 */
var WORDS = {all: '全部', toPay: '待付款', toSend: '待发货', toReceive: '待收货', refresh: '刷新', more: '更多', none: '暂无',
    contactBuyer: '联系买家', details: '详情', orderSn: '订单号：', buyer: '买家：', send: '发货', add: '添加',
    joinCommunity: '加入社区', name: '名称', price: '价格', description: '描述', album: '相册', camera: '拍照',
    save: '保存', offShelf: '下架', required: '请填写名称、价格和数量', choose: '从货架选择', buyers: '买家', manager: '联系社区管理员',
    setPrice: '设置价格', remove: '移出社区', removeAsk: '确定将该商品移出社区？', communityPrice: '社区价', back: '返回',
    chooseOne: '请选择商品', newOrder: '新建临时订单', close: '关闭', count: '数量', picture: '图片', offline: '网络不可用'};
var STATES = ['all', 'toPay', 'toSend', 'toReceive'];
var p = {};
location.search.substring(1).split('&').forEach(function (kv) {
    var i = kv.indexOf('=');
    if (i > 0) p[kv.substring(0, i)] = decodeURIComponent(kv.substring(i + 1));
});

function el(tag, text, parent, onclick) {
    var e = document.createElement(tag);
    if (text != null) e.textContent = text;
    if (onclick) e.onclick = onclick;
    return (parent || document.body).appendChild(e);
}

function say(text) {
    var line = document.getElementById('say') || el('p');
    line.id = 'say';
    line.textContent = text;
}

function field(name, label) {
    var input = el('input', null, el('label', label + ' ', el('div')));
    input.name = name;
    return input;
}

function picture(url, parent, onclick) {
    var img = el('img', null, parent, onclick);
    img.src = url;
    img.width = 60;
    return img;
}

function merge(a, b) {
    var m = {}, k;
    for (k in a) m[k] = a[k];
    for (k in b) m[k] = b[k];
    return m;
}

function query(params) {
    var q = [];
    for (var k in params) if (params[k] != null) q.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
    return q.join('&');
}

/* Posts the page's parameters, extra and methodName to the backend; done gets the reply's content. */
function api(method, extra, done) {
    var x = new XMLHttpRequest();
    x.open('POST', SERVER_URL + method);
    x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    x.onload = function () {
        var r = JSON.parse(x.responseText);
        if (r.result) done(r.content, r); else say(r.msg);
    };
    x.onerror = function () {
        say(WORDS.offline);
    };
    x.send(query(merge(merge(p, extra), {methodName: method})));
}

function call(name, data, answer) {
    window.WebViewJavascriptBridge.callHandler(name, data, answer);
}

/* Another page of the bundle in this web view, with this page's parameters and extra. */
function go(page, extra) {
    location.href = page + '?' + query(merge(p, extra));
}

function goodRow(g, onclick) {
    var row = el('div', null, null, onclick);
    if (g.img) picture(g.img, row);
    el('span', g.name + ' ¥' + g.price + (g.communityPrice ? ' ' + WORDS.communityPrice + ' ¥' + g.communityPrice : ''), row);
    return row;
}

function contactBuyer(o) {
    call('contactBuyer', {accId: o.buyerAccId, name: o.buyerName || o.buyerAccId, img: o.buyerImg});
}

/* order_business.html, home_orderList.html: the shop's orders in the state and page asked for. */
function orders() {
    var self = location.pathname.split('/').pop(), pageKey = p.pageIndex ? 'pageIndex' : 'page', page = +p[pageKey] || 1;
    var bar = el('div'), rows = el('div');
    STATES.forEach(function (state) {
        var to = {state: state};
        to[pageKey] = 1;
        el('button', WORDS[state], bar, function () { go(self, to); }).disabled = state == (p.state || 'all');
    });
    el('button', WORDS.refresh, bar, function () { call('updatePage'); });
    api('/businessServer/shopOrderRest/getShopOrderList', {}, function (list, reply) {
        list.forEach(function (o) {
            var row = el('div', null, rows);
            el('div', o.orderSn + ' ' + WORDS[o.status], row);
            el('div', (o.buyerName || o.buyerAccId) + ': ' + o.productName + ' ×' + o.count + ' ¥' + o.amount, row);
            el('button', WORDS.contactBuyer, row, function () { contactBuyer(o); });
            el('button', WORDS.details, row, function () {
                call('toLinkUrlByAndroid', {htmlName: 'orderDetail.html', param: {orderSn: o.orderSn}});
            });
        });
        if (!list.length) el('p', WORDS.none, rows);
        var next = {};
        next[pageKey] = page + 1;
        if (reply.totalSize > page * 10) el('button', WORDS.more, null, function () { go(self, next); });
    });
}

/* orderDetail.html: one order; the shop sends it from here. */
function orderDetail() {
    api('/businessServer/shopOrderRest/getShopOrderDetail', {}, function (o) {
        if (o.img) picture(o.img);
        [WORDS.orderSn + o.orderSn, WORDS.buyer + (o.buyerName || o.buyerAccId), o.productName + ' ×' + o.count,
            '¥' + o.amount, WORDS[o.status]].forEach(function (line) { el('div', line); });
        el('button', WORDS.contactBuyer, null, function () { contactBuyer(o); });
        if (o.status == 'toSend') el('button', WORDS.send, null, function () {
            api('/businessServer/shopOrderRest/deliverOrder', {}, function () { call('autoGoback'); });
        });
    });
}

/* shelves.html, home_shelves.html: the shop's goods (services); each opens editPage. */
function shelves(editPage) {
    var bar = el('div'), rows = el('div');
    function edit(goodsId) {
        call('toLinkUrlByAndroid', {htmlName: editPage, param: merge(p, {goodsId: goodsId})});
    }
    if (editPage == 'home_edit.html') {
        el('button', WORDS.add, bar, function () { edit(''); });
        api('/businessServer/businessRest/getCommunityByShopManage', {}, function (list) {
            if (!list.length) el('button', WORDS.joinCommunity, bar, function () { call('joinInCommunity'); });
        });
    }
    api('/businessServer/goodsRest/getGoodsList', {}, function (list) {
        list.forEach(function (g) { goodRow(g, function () { edit(g.goodsId); }); });
        if (!list.length) el('p', WORDS.none, rows);
    });
}

/* addGoods.html, editGoods.html, home_edit.html: a new good (service), or the one goodsId names. */
function editor() {
    var name = field('name', WORDS.name), price = field('price', WORDS.price), description = field('description', WORDS.description);
    var pictures = el('div'), images = [];
    function show(url) {
        images.push(url);
        picture(url, pictures);
    }
    el('button', WORDS.album, null, function () { call('addImagesandroid', '', show); });
    el('button', WORDS.camera, null, function () { call('getCamera', '', show); });
    el('button', WORDS.save, null, function () {
        if (!name.value.trim() || !price.value.trim()) return say(WORDS.required);
        api('/businessServer/goodsRest/saveGoods', {name: name.value, price: price.value, description: description.value,
            images: images.join(',')}, function () { call('autoGoback'); });
    });
    if (p.goodsId) {
        el('button', WORDS.offShelf, null, function () {
            api('/businessServer/goodsRest/offShelf', {}, function () { call('autoGoback'); });
        });
        api('/businessServer/goodsRest/getGoods', {}, function (g) {
            name.value = g.name;
            price.value = g.price;
            description.value = g.description || '';
            g.images.forEach(show);
        });
    }
}

/* community.html, home_community.html: the shop's goods (services) in the community, with its price there. */
function community() {
    var bar = el('div'), rows = el('div');
    el('button', WORDS.choose, bar, function () { go('shelvesChoice.html'); });
    el('button', WORDS.buyers, bar, function () { go('buyersList.html'); });
    el('button', WORDS.manager, bar, function () {
        api('/businessServer/businessRest/getCommunityByShopManage', {}, function (list) {
            list.forEach(function (c) {
                if (c.communityId == p.communityId) call('contactCommunityAdministrator', {accId: c.managerAccid, name: c.managerNickName, img: c.managerHeadImage});
            });
        });
    });
    api('/businessServer/communityGoodsRest/getCommunityGoodsList', {}, function (list) {
        list.forEach(function (g) {
            var row = goodRow(g);
            rows.appendChild(row);
            el('button', WORDS.setPrice, row, function () { go('setPricing.html', {goodsId: g.goodsId}); });
            el('button', WORDS.remove, row, function () {
                if (confirm(WORDS.removeAsk)) api('/businessServer/communityGoodsRest/removeCommunityGoods', {goodsId: g.goodsId}, function () { call('updatePage'); });
            });
        });
        if (!list.length) el('p', WORDS.none, rows);
    });
}

/* shelvesChoice.html: goods of the shelf that are not in the community yet, to put into it. */
function shelvesChoice() {
    api('/businessServer/communityGoodsRest/getCommunityGoodsList', {}, function (inCommunity) {
        var there = inCommunity.map(function (g) { return g.goodsId; });
        api('/businessServer/goodsRest/getGoodsList', {}, function (list) {
            var boxes = [];
            list.forEach(function (g) {
                if (there.indexOf(g.goodsId) >= 0) return;
                var box = el('input', null, goodRow(g));
                box.type = 'checkbox';
                box.value = g.goodsId;
                boxes.push(box);
            });
            if (!boxes.length) el('p', WORDS.none);
            el('button', WORDS.add, null, function () {
                var chosen = boxes.filter(function (b) { return b.checked; }).map(function (b) { return b.value; });
                if (!chosen.length) return say(WORDS.chooseOne);
                api('/businessServer/communityGoodsRest/addCommunityGoods', {goodsIds: chosen.join(',')}, function () { call('toCommunity'); });
            });
            el('button', WORDS.back, null, function () { call('updateEdit'); });
        });
    });
}

/* setPricing.html: the community price of the good goodsId names. */
function setPricing() {
    api('/businessServer/communityGoodsRest/getCommunityGoodsList', {}, function (list) {
        list.forEach(function (g) {
            if (g.goodsId != p.goodsId) return;
            goodRow(g);
            var price = field('price', WORDS.communityPrice);
            price.value = g.communityPrice;
            el('button', WORDS.save, null, function () {
                if (!price.value.trim()) return say(WORDS.required);
                api('/businessServer/communityGoodsRest/setCommunityPrice', {price: price.value}, function () { call('autoGoback'); });
            });
        });
        el('button', WORDS.back, null, function () { call('updateEdit'); });
    });
}

/* buyersList.html: who bought the shop's goods in the community. */
function buyersList() {
    api('/businessServer/communityGoodsRest/getCommunityBuyers', {}, function (list) {
        list.forEach(function (b) {
            var row = el('div', b.name + ' (' + b.orderCount + ') ');
            el('button', WORDS.contactBuyer, row, function () { call('contactBuyer', {accId: b.accId, name: b.name, img: b.img}); });
        });
        if (!list.length) el('p', WORDS.none);
        el('button', WORDS.back, null, function () { call('updateEdit'); });
    });
}

/* TemporaryOrderList.html, in a customer's chat: the shelf's goods to make a temporary order of. */
function temporaryOrderList() {
    el('button', WORDS.newOrder, null, function () { go('CreateATemporaryOrder.html'); });
    el('button', WORDS.close, null, function () { call('savehtml'); });
    api('/businessServer/goodsRest/getGoodsList', {}, function (list) {
        list.forEach(function (g) { goodRow(g, function () { go('CreateATemporaryOrder.html', {goodsId: g.goodsId}); }); });
        if (!list.length) el('p', WORDS.none);
    });
}

/* CreateATemporaryOrder.html: a temporary order for the chat's customer (sessionid), sent to the chat as a card. */
function createTemporaryOrder() {
    var name = field('productName', WORDS.name), price = field('price', WORDS.price), count = field('count', WORDS.count);
    var pictures = el('div'), img = null;
    function show(url) {
        img = url;
        pictures.innerHTML = '';
        picture(url, pictures, function () { call('clickSmallToBig', {picUrlArr: [img], picIndex: 0}); });
    }
    count.value = 1;
    if (p.goodsId) api('/businessServer/goodsRest/getGoods', {}, function (g) {
        name.value = g.name;
        price.value = g.price;
        name.disabled = price.disabled = true;
        if (g.img) show(g.img);
    });
    el('button', WORDS.picture, null, function () { call('addImagesandroid', '', show); });
    el('button', WORDS.save, null, function () {
        if (!name.value.trim() || !price.value.trim() || !(count.value > 0)) return say(WORDS.required);
        api('/businessServer/shopOrderRest/createTemporaryOrder', {productName: name.value, price: price.value, count: count.value, img: img}, function (o) {
            call(p.goodsId ? 'tempOrderfromShelvessavehtml' : 'androidtempordersave', {productName: o.productName, img: o.img, count: o.count, orderNo: o.orderSn});
        });
    });
}
