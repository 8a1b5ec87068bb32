// Shared script of the detail pages (detail-*.html, popular-player.html): the screens call Jn.* through loadUrl("javascript:...").
// the parts Jn fills, after the page's own markup
document.body.insertAdjacentHTML('beforeend', '<div id="empty">加载中…</div><h1 id="title"></h1><div class="meta" id="meta"></div>'
    + '<div class="content" id="content"></div><div id="list"></div><div id="money" class="meta"></div><div id="comments"></div>');
var Jn = (function () {
    function el(id) { return document.getElementById(id); }
    function text(s) { var d = document.createElement('div'); d.textContent = s == null ? '' : String(s); return d.innerHTML; }
    function fmtTime(t) {
        var n = Number(t);
        if (!t || isNaN(n)) { return t || ''; }
        var d = new Date(n < 1e12 ? n * 1000 : n);
        return d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate() + ' ' + d.getHours() + ':' + ('0' + d.getMinutes()).slice(-2);
    }
    function rows(list) {
        var h = '';
        for (var i = 0; i < list.length; i++) {
            var it = list[i] || {};
            var name = it.name || it.title || it.nickname || it.teamName || it.playerName || '';
            var extra = it.score || it.value || it.count || it.popularity || it.content || '';
            h += '<div class="row"><span class="name">' + text(name) + '</span> ' + text(extra) + '</div>';
        }
        return h;
    }
    var sizes = {1: '14px', 2: '16px', 3: '18px', 4: '20px', 5: '22px'};
    return {
        setData: function (data) {
            if (typeof data === 'string') { try { data = JSON.parse(data); } catch (e) { data = {content: data}; } }
            var c = (data && data.content) || {};
            if (typeof c === 'string') { try { c = JSON.parse(c); } catch (e) { c = {content: c}; } }
            if (c.data && typeof c.data === 'object' && !c.title) { c = c.data; }
            el('empty').style.display = 'none';
            el('title').innerHTML = text(c.title || c.name || c.gameName || '');
            var meta = [];
            if (c.author) { meta.push(text(c.author)); }
            if (c.time) { meta.push(text(fmtTime(c.time))); }
            if (c.teamA && c.teamB) { meta.push(text((c.teamA.name || '') + ' vs ' + (c.teamB.name || ''))); }
            el('meta').innerHTML = meta.join(' · ');
            el('content').innerHTML = c.content || c.description || c.desc || '';
            var list = c.list || (Object.prototype.toString.call(c) === '[object Array]' ? c : null);
            el('list').innerHTML = list ? rows(list) : '';
            if (data && data.fontSize) { Jn.changeFontSize(data.fontSize); }
        },
        changeFontSize: function (level) { document.body.style.fontSize = sizes[level] || '16px'; },
        showGameTab: function (index) {
            var tabs = document.querySelectorAll('.tabs span');
            for (var i = 0; i < tabs.length; i++) { tabs[i].className = (i == index) ? 'on' : ''; }
        },
        addComment: function (res) {
            if (typeof res === 'string') { try { res = JSON.parse(res); } catch (e) { return; } }
            if (!res || res.code != '10000' || !res.data) { return; }
            var list = res.data.comments || [];
            var h = '';
            for (var i = 0; i < list.length; i++) {
                var cm = list[i] || {};
                h += '<div class="comment"><div class="who">' + text(cm.passport ? cm.passport.nickname : '') + ' ' + text(fmtTime(cm.create_time)) + '</div>' + text(cm.content) + '</div>';
            }
            if (res.type == '1') { el('comments').innerHTML += h; } else { el('comments').innerHTML = h; }
        },
        refreshComment: function () { el('comments').innerHTML = ''; },
        loginCallback: function (info) { },
        moneyCallback: function (res) {
            if (typeof res === 'string') { try { res = JSON.parse(res); } catch (e) { return; } }
            if (res && res.money != null) { el('money').innerHTML = '余额：' + text(res.money) + ' 竞币'; }
        }
    };
})();
