// Shared script of the detail pages (detail-*.html, popular-player.html). The screens call Jn.* through
// loadUrl("javascript:..."): setData({key, content[, fontSize]}) once they loaded the page's data, then the
// tab, comment, money, login and font calls. The page calls the screen through its bridge, window.Jnapp.
// Each page defines show(content, key), which draws the screen's data into the page's own markup.
document.body.insertAdjacentHTML('afterbegin', '<div id="empty">加载中…</div>');
document.body.insertAdjacentHTML('beforeend', '<div id="cm" style="display:none"><div class="head">评论</div><div id="comments"></div></div>');
var Jn = (function () {
    var sid = '', title = '';
    function el(id) { return document.getElementById(id); }
    function text(s) { var d = document.createElement('div'); d.textContent = s == null ? '' : String(s); return d.innerHTML; }
    function parse(s) {
        if (typeof s !== 'string') { return s; }
        try { return JSON.parse(s); } catch (e) { return null; }
    }
    function fmtTime(t) {
        var n = Number(t);
        if (!t || isNaN(n)) { return t || ''; }
        var d = new Date(n < 1e12 ? n * 1000 : n);
        return d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate() + ' ' + d.getHours() + ':' + ('0' + d.getMinutes()).slice(-2);
    }
    // calls the bridge method m with the other arguments; nothing when this screen's bridge has no such method
    function call(m) {
        var j = window.Jnapp;
        return j && j[m] ? j[m].apply(j, Array.prototype.slice.call(arguments, 1)) : undefined;
    }
    // the comments of the screen's topic: the screen answers with Jn.addComment
    function loadComments() {
        if (sid) { el('cm').style.display = ''; call('jn_getComment', sid, title); }
    }
    var sizes = {1: '14px', 2: '16px', 3: '18px', 4: '20px', 5: '22px'};
    return {
        text: text,
        call: call,
        // adds a row of html to the element id; a row given a tap is marked and calls it when tapped
        row: function (id, html, tap) {
            var d = document.createElement('div');
            d.className = tap ? 'row tap' : 'row';
            d.innerHTML = html;
            if (tap) { d.onclick = tap; }
            el(id).appendChild(d);
        },
        // title, author and time, and the body (or excerpt), whose pictures open on their own (jn_image)
        article: function (c) {
            el('title').innerHTML = text(c.title);
            el('meta').innerHTML = text([c.author, fmtTime(c.time)].join(' '));
            el('content').innerHTML = c.content || text(c.excerpt);
            var imgs = el('content').getElementsByTagName('img');
            for (var i = 0; i < imgs.length; i++) {
                imgs[i].onclick = function () { call('jn_image', this.src, this.alt || c.title || '', ''); };
            }
        },
        setData: function (data) {
            data = parse(data) || {};
            var c = parse(data.content) || {};
            sid = c.changyanSid || '';
            title = c.title || '';
            el('empty').style.display = 'none';
            show(c, data.key);
            if (data.fontSize) { Jn.changeFontSize(data.fontSize); }
            loadComments();
        },
        changeFontSize: function (level) { document.body.style.fontSize = sizes[level] || '16px'; },
        showGameTab: function (index) {
            var tabs = document.querySelectorAll('.tabs span');
            for (var i = 0; i < tabs.length; i++) {
                tabs[i].className = (i == index) ? 'on' : '';
                el('tab' + i).style.display = (i == index) ? '' : 'none';
            }
        },
        addComment: function (res) {
            res = parse(res);
            if (!res || res.code != '10000' || !res.data) { return; }
            var list = res.data.comments || [];
            var h = '';
            for (var i = 0; i < list.length; i++) {
                var cm = list[i] || {};
                h += '<div class="comment"><div class="who">' + text(cm.passport ? cm.passport.nickname : '') + ' ' + text(fmtTime(cm.create_time)) + '</div>' + text(cm.content) + '</div>';
            }
            if (res.type == '1') { el('comments').innerHTML += h; } else { el('comments').innerHTML = h || '<div class="meta">暂无评论</div>'; }
        },
        // a comment was sent: the list is loaded again
        refreshComment: function () { loadComments(); },
        // the user logged in from this page: the guess tab shows the balance
        loginCallback: function () { if (el('money')) { call('jn_getMoney'); } },
        moneyCallback: function (res) {
            res = parse(res);
            if (res && res.money != null) { el('money').innerHTML = '余额：' + text(res.money) + ' 竞币'; }
        }
    };
})();
