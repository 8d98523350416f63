#!/usr/bin/env python3
"""Stand-in for the name server that name_lib's ApiManager calls; every answer is computed from the
request (names, birth date and hour, sex, fixed character). Standard library only.

Run:  python3 stubs/nameserver/server.py [port] &     (port also from NAME_SERVER_PORT; default 8765)
Listens on 127.0.0.1. Paths (POST form): /jieming /qiming /zixuan/bihua /zixuan/word
/tuijian. Common fields: family_name, birthday (yyyy-MM-dd, solar), hour (HH), sex (1 male), date_type.
Answers are {"data": ...}; a character outside the table or a bad field gives HTTP 400 {"error": ...}.
"""
import datetime
import itertools
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# simplified traditional pinyin Kangxi-strokes element [m: boys' / f: girls' character]
SURNAMES = """王 王 wáng 4 土;李 李 lǐ 7 木;张 張 zhāng 11 火;刘 劉 liú 15 火;陈 陳 chén 16 火;
杨 楊 yáng 13 木;黄 黃 huáng 12 土;赵 趙 zhào 14 火;吴 吳 wú 7 木;周 周 zhōu 8 金;徐 徐 xú 10 金;
孙 孫 sūn 10 水;马 馬 mǎ 10 火;朱 朱 zhū 6 木;胡 胡 hú 11 土;郭 郭 guō 15 木;何 何 hé 7 水;
林 林 lín 8 木;罗 羅 luó 20 火;高 高 gāo 10 木;郑 鄭 zhèng 19 火;梁 梁 liáng 11 木;谢 謝 xiè 17 金;
宋 宋 sòng 7 金;唐 唐 táng 10 火;许 許 xǔ 11 木;邓 鄧 dèng 19 火;冯 馮 féng 12 水;韩 韓 hán 17 水;
曹 曹 cáo 11 金"""
GIVEN = """德 德 dé 15 火 m;华 華 huá 14 水;三 三 sān 3 金;明 明 míng 8 水;伟 偉 wěi 11 土 m;
杰 傑 jié 12 木 m;强 強 qiáng 11 木 m;军 軍 jūn 9 木 m;平 平 píng 5 水;国 國 guó 11 木 m;建 建 jiàn 9 木 m;
文 文 wén 4 水;辉 輝 huī 15 水 m;磊 磊 lěi 15 土 m;涛 濤 tāo 18 水 m;浩 浩 hào 11 水 m;宇 宇 yǔ 6 土;
俊 俊 jùn 9 火 m;峰 峰 fēng 10 土 m;思 思 sī 9 金;博 博 bó 12 水 m;睿 睿 ruì 14 金;轩 軒 xuān 10 土 m;
泽 澤 zé 17 水 m;宏 宏 hóng 7 水 m;志 志 zhì 7 火 m;子 子 zǐ 3 水;天 天 tiān 4 火;瑞 瑞 ruì 14 金;
嘉 嘉 jiā 14 木;晨 晨 chén 11 金;安 安 ān 6 土;一 一 yī 1 土;然 然 rán 12 金;佳 佳 jiā 8 木 f;
欣 欣 xīn 8 木 f;怡 怡 yí 9 土 f;静 靜 jìng 16 金 f;雅 雅 yǎ 12 木 f;婷 婷 tíng 12 火 f;丽 麗 lì 19 火 f;
敏 敏 mǐn 11 水 f;慧 慧 huì 15 水 f;琳 琳 lín 13 木 f;芳 芳 fāng 10 木 f;颖 穎 yǐng 16 木 f;
晴 晴 qíng 12 火 f;悦 悅 yuè 11 金 f;诗 詩 shī 13 金 f;雨 雨 yǔ 8 水;梦 夢 mèng 14 木 f;心 心 xīn 4 金;
月 月 yuè 4 木 f;玉 玉 yù 5 木 f;海 海 hǎi 11 水 m;龙 龍 lóng 16 火 m;凯 凱 kǎi 12 木 m;鹏 鵬 péng 19 水 m;
飞 飛 fēi 9 水 m;成 成 chéng 7 金 m;永 永 yǒng 5 土;昊 昊 hào 8 火 m;晓 曉 xiǎo 16 火;正 正 zhèng 5 金 m;
良 良 liáng 7 火 m;书 書 shū 10 金;清 清 qīng 12 水;雪 雪 xuě 11 水 f;乐 樂 lè 15 火;家 家 jiā 10 木;
如 如 rú 6 金 f;若 若 ruò 11 木 f;涵 涵 hán 12 水;铭 銘 míng 14 金 m;瑶 瑤 yáo 15 火 f;萱 萱 xuān 15 木 f;
霖 霖 lín 16 水"""

WX = "木火土金水"  # each element generates the next; element i overcomes element (i + 2) % 5
GAN, ZHI, SX = "甲乙丙丁戊己庚辛壬癸", "子丑寅卯辰巳午未申酉戌亥", "鼠牛虎兔龙蛇马羊猴鸡狗猪"
GAN_WX = [0, 0, 1, 1, 2, 2, 3, 3, 4, 4]
ZHI_WX = [4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4]
ZANG = ["癸", "己癸辛", "甲丙戊", "乙", "戊乙癸", "丙庚戊", "丁己", "己丁乙", "庚壬戊", "辛", "戊辛丁", "壬甲"]
NAYIN = ("海中金 炉中火 大林木 路旁土 剑锋金 山头火 涧下水 城头土 白蜡金 杨柳木 泉中水 屋上土 霹雳火 松柏木 长流水 "
         "砂石金 山下火 平地木 壁上土 金箔金 覆灯火 天河水 大驿土 钗钏金 桑柘木 大溪水 沙中土 天上火 石榴木 大海水").split()
SHISHEN = [("比肩", "劫财"), ("食神", "伤官"), ("偏财", "正财"), ("七杀", "正官"), ("偏印", "正印")]
TERM_DAY = [6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7]  # approx. day of the solar term that opens each month's branch
JI = {1, 3, 5, 6, 7, 8, 11, 13, 15, 16, 17, 18, 21, 23, 24, 25, 29, 31, 32, 33, 35, 37, 39, 41, 45, 47, 48,
      52, 57, 61, 63, 65, 67, 68, 81}
BAN = {27, 30, 38, 40, 42, 49, 51, 55, 58, 71, 72, 73, 77, 78}
JX_VALUE = {"吉": 1.0, "吉凶": 0.6, "凶": 0.0}
SANCAI_TEXT = {"吉": "天人地三才相生相和，基础稳固，诸事顺遂", "吉凶": "三才生克参半，宜扬长避短、稳中求进",
               "凶": "三才相克，根基欠稳，宜修身养性、谨慎行事"}
JX_TEXT = {"吉": "数理吉祥，主顺遂通达、事业有成", "吉凶": "数理吉凶参半，宜守成稳进", "凶": "数理欠佳，宜修身养性、谨慎行事"}
GE_TEXT = {"天格": "天格为先祖所留，对人生影响较小", "人格": "人格为姓名的主运，影响一生的命运", "地格": "地格为前运，主青少年时期",
           "外格": "外格为副运，主社交与外缘", "总格": "总格为后运，主中年以后"}
GE_WEIGHT = {"天格": 5, "人格": 30, "地格": 20, "外格": 10, "总格": 20}
INITIALS = ["zh", "ch", "sh"] + list("bpmfdtnlgkhjqxrzcsyw")
TONES = {c: i % 4 + 1 for i, c in enumerate("āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ")}


class Unknown(Exception):
    pass


CHARS, ALL, POOL = {}, [], []
for table, given in ((SURNAMES, False), (GIVEN, True)):
    for item in table.replace("\n", "").split(";"):
        f = item.split()
        e = {"id": len(ALL) + 1, "simp": f[0], "trad": f[1], "py": f[2], "bh": int(f[3]),
             "wx": WX.index(f[4]), "g": f[5] if len(f) > 5 else ""}
        CHARS[f[0]] = CHARS[f[1]] = e  # a traditional form finds the same entry
        ALL.append(e)
        if given:
            POOL.append(e)


def chars(text):
    for c in text:
        if c not in CHARS:
            raise Unknown("字「%s」不在字库中" % c)
    return [CHARS[c] for c in text]


def rel(a, b):
    """How element a stands to element b: 0 same, 1 a generates b, 2 a overcomes b, 3 b overcomes a, 4 b generates a."""
    return (b - a) % 5


def friendly(a, b):
    return rel(a, b) in (0, 1, 4)


def num_wx(n):
    return (n % 10 + 9) % 10 // 2  # last digit 1,2 木; 3,4 火; 5,6 土; 7,8 金; 9,0 水


def jixiong(n):
    n = (n - 1) % 80 + 1
    return "吉" if n in JI else "吉凶" if n in BAN else "凶"


def wuge(fs, gs):
    tian = sum(fs) + (1 if len(fs) == 1 else 0)
    ren = fs[-1] + gs[0]
    di = sum(gs) + (1 if len(gs) == 1 else 0)
    return [("天格", tian), ("人格", ren), ("地格", di), ("外格", tian + di - ren), ("总格", sum(fs) + sum(gs))]


def sancai(ge):
    t, r, d = (num_wx(n) for _, n in ge[:3])
    return t, r, d, ["凶", "吉凶", "吉"][friendly(t, r) + friendly(r, d)]


def score(fs, gs):
    ge = wuge(fs, gs)
    s = sum(GE_WEIGHT[name] * JX_VALUE[jixiong(n)] for name, n in ge) + 15 * JX_VALUE[sancai(ge)[3]]
    return int(round(50 + s / 2))


def band(s):
    return "90分以上" if s >= 90 else "80-89分" if s >= 80 else "60-79分" if s >= 60 else "低于60"


def bazi(q):
    d = datetime.datetime.strptime(q["birthday"], "%Y-%m-%d").date()
    h = int(q["hour"])
    year = d.year if (d.month, d.day) >= (2, 4) else d.year - 1  # 立春 about Feb 4
    yi = (year - 4) % 60
    mz = d.month % 12 if d.day >= TERM_DAY[d.month - 1] else (d.month - 1) % 12
    mg = (yi % 10 % 5 * 2 + 2 + (mz - 2) % 12) % 10  # 五虎遁
    di = ((d - datetime.date(1900, 1, 1)).days + 10 + (1 if h == 23 else 0)) % 60  # 1900-01-01 was 甲戌
    hz = (h + 1) // 2 % 12
    hg = (di % 10 % 5 * 2 + hz) % 10  # 五鼠遁
    p = [(yi % 10, yi % 12), (mg, mz), (di % 10, di % 12), (hg, hz)]
    dm = p[2][0]
    count = [0] * 5
    for g, z in p:
        count[GAN_WX[g]] += 1
        count[ZHI_WX[z]] += 1
    xiyong = min(range(5), key=lambda e: (count[e], (rel(GAN_WX[dm], e) + 1) % 5))  # weakest; ties: what feeds the day stem
    col = lambda f: dict(zip(("year", "month", "day", "hour"), [f(g, z) for g, z in p]))
    sex = q.get("sex") == "1"
    return {"date": d, "sx": p[0][1], "xiyong": xiyong, "count": count, "dm": dm,
            "qianKun": col(lambda g, z: GAN[g] + ZHI[z]), "zangGan": col(lambda g, z: ZANG[z]),
            "naYin": col(lambda g, z: NAYIN[(6 * g - 5 * z) % 60 // 2]),
            "shiShen": dict(col(lambda g, z: SHISHEN[rel(GAN_WX[dm], GAN_WX[g])][(g - dm) % 2]), day="日主"),
            "qianKun_text": "乾造" if sex else "坤造", "sexTv": "男" if sex else "女",
            "ganzhi": "%s年 %s月 %s日 %s时" % tuple(GAN[g] + ZHI[z] for g, z in p),
            "solar": "公历 %d年%d月%d日%d时" % (d.year, d.month, d.day, h)}


def xiji(e, b):
    """生肖喜忌 of a character for the zodiac: 1 its element feeds or matches the zodiac's, -1 it overcomes it."""
    r = rel(e["wx"], ZHI_WX[b["sx"]])
    return 1 if r in (0, 1) else -1 if r == 2 else 0


def word(e, b):
    py = e["py"]
    ini = next((i for i in INITIALS if py.startswith(i)), "")
    return {"id": e["id"], "fanTi": {"zi": e["trad"], "biHua": e["bh"]}, "jianTi": {"zi": e["simp"]},
            "wuXing": WX[e["wx"]], "wuXingId": e["wx"] + 1, "pinYin": py, "shengwu": ini, "yunMu": py[len(ini):],
            "yinDiao": next((TONES[c] for c in py if c in TONES), 0),
            "jieShi": "「%s」读%s，康熙笔画%d画，五行属%s。" % (e["simp"], py, e["bh"], WX[e["wx"]]),
            "maleonly": int(e["g"] == "m"), "femaleonly": int(e["g"] == "f"), "shengXiaoXiJi": xiji(e, b)}


def names(es, b):
    return [{"zi": e["simp"], "word": e["simp"], "wuxing": WX[e["wx"]], "wordInfo": word(e, b)} for e in es]


def xiyong_score(given, b):
    v = {0: 1.0, 1: 0.6, 4: 0.3}
    return 60 + int(round(40 * sum(v.get(rel(e["wx"], b["xiyong"]), 0) for e in given) / len(given)))


def section(common, data, s, tips):
    return {"commonInfo": common, "data": data, "score": {"scoreText": band(s), "scoreValue": str(s)}, "tips": tips}


def jieming(q):
    fam, given, b = chars(q["family_name"]), chars(q["given_name"]), bazi(q)
    if not fam or not given:
        raise Unknown("姓名不完整")
    full = "".join(e["simp"] for e in fam + given)
    ge = wuge([e["bh"] for e in fam], [e["bh"] for e in given])
    total = score([e["bh"] for e in fam], [e["bh"] for e in given])
    t, r, d, scjx = sancai(ge)
    xy = WX[b["xiyong"]]
    common = {"zonghescore_text": "综合评分", "zonghescore_value": str(total), "sex_text": "性别", "sex_value": b["sexTv"],
              "lunar_text": "干支", "lunar_value": b["ganzhi"], "solar_text": "公历", "solar_value": b["solar"],
              "familyname": names(fam, b), "givenname": names(given, b)}
    zixing = [{"tvTitle": e["simp"], "tvpinyin": "[%s]" % e["py"], "tvWuxing": "[%s]" % WX[e["wx"]],
               "tvWuxingId": str(e["wx"] + 1), "tvjieShao": "繁体「%s」，康熙笔画%d画。" % (e["trad"], e["bh"]),
               "tvContent": "「%s」五行属<b>%s</b>，%s喜用神%s。" % (
                   e["simp"], WX[e["wx"]], "合于" if friendly(e["wx"], b["xiyong"]) else "不合", xy)} for e in fam + given]
    wxs = "、".join(WX[e["wx"]] for e in fam + given)
    sxe, sxn = ZHI_WX[b["sx"]], SX[b["sx"]]
    good = [e["simp"] for e in given if xiji(e, b) == 1]
    bad = [e["simp"] for e in given if xiji(e, b) == -1]
    sx_score = 60 + int(round(40 * (len(good) + 0.5 * (len(given) - len(good) - len(bad))) / len(given)))
    z = b["sx"]
    wuge_list = [{"tvTitle": name, "tvNumber": str(n), "tvWuxing": WX[num_wx(n)], "tvJixiong": jixiong(n),
                  "tvjieShao": GE_TEXT[name] + "。", "tvContent": "%s%d画，五行属%s，%s。" % (
                      name, n, WX[num_wx(n)], JX_TEXT[jixiong(n)])} for name, n in ge]
    pair = lambda a, c: ["比和", "相生", "相克", "相克", "相生"][rel(a, c)]
    return {
        "ZiXing": section(common, zixing, total, {"tip_text": "评语", "tip_value": "%s的用字五行依次为%s，喜用神为%s，综合评分%d分。" % (
            full, wxs, xy, total)}),
        "ShengXiao": section(common, {
            "shengXiaotv": "%s生于%d年，年柱%s，属%s，生肖五行属%s。" % (full, b["date"].year, b["qianKun"]["year"], sxn, WX[sxe]),
            "shengjiTv": "名中与生肖相合的字：%s；相克的字：%s。" % ("、".join(good) or "无", "、".join(bad) or "无"),
            "ziweiTv": "属%s者与%s、%s三合，与%s六合，与%s相冲。" % (
                sxn, SX[(z + 4) % 12], SX[(z + 8) % 12], SX[(13 - z) % 12], SX[(z + 6) % 12])},
            sx_score, {"shengXiaoInfo": "生肖：" + sxn, "tips": "属%s的人取名宜用五行属%s或%s的字。" % (
                sxn, WX[(sxe + 4) % 5], WX[sxe])}),
        "ZiLiao": section(common, {"column": {"year": "年柱", "month": "月柱", "day": "日柱", "hour": "时柱"},
                                   **{k: b[k] for k in ("naYin", "qianKun", "qianKun_text", "shiShen", "zangGan")}},
                          xiyong_score(given, b), {"tips": analysis(b), "xiyounsheng": "喜用神：" + xy}),
        "SanCai": section(common, {
            "sancaijixiongTv": scjx, "sancaiwuxing": [{"sancai": n, "wuxing": WX[x]} for n, x in zip("天人地", (t, r, d))],
            "wuge": wuge_list, "sancaiJieShao": "三才是天格、人格、地格的五行配置，看三者之间的生克关系。",
            "sancaiFenXi": "天格%s、人格%s、地格%s：天人%s，人地%s，三才配置为%s。" % (
                WX[t], WX[r], WX[d], pair(t, r), pair(r, d), scjx),
            "dashijianyi": "三才%s，%s。" % (scjx, SANCAI_TEXT[scjx])}, total, {"tips": "人格%d画%s，总格%d画%s。" % (
                ge[1][1], jixiong(ge[1][1]), ge[4][1], jixiong(ge[4][1]))}),
    }


def analysis(b):
    counts = "、".join("%s%d个" % (WX[i], n) for i, n in enumerate(b["count"]))
    return "日主%s%s，八字中%s，%s最弱，喜用神为%s。" % (
        GAN[b["dm"]], WX[GAN_WX[b["dm"]]], counts, WX[b["xiyong"]], WX[b["xiyong"]])


def qiming(q):
    if not chars(q["family_name"]):
        raise Unknown("姓氏不完整")
    b = bazi(q)
    return dict({k: b[k] for k in ("sexTv", "qianKun", "qianKun_text", "shiShen", "zangGan", "naYin")},
                realSunTimeTxv=b["solar"], lunarTxv=b["ganzhi"], characterAnalyTxv=analysis(b))


def naming(q):
    """Surname entries, birth chart, name length and the candidates of each given-name position."""
    fam, b = chars(q["family_name"]), bazi(q)
    num, index, zi = int(q.get("num", 2)), int(q.get("index", 1)), chars(q.get("zi", ""))
    fixed = {1: zi[0]} if zi and index == 2 and num == 2 else dict(enumerate(zi[:num]))
    pool = [e for e in POOL if e["g"] != ("f" if q.get("sex") == "1" else "m") and e not in fixed.values()]
    cands = [[fixed[i]] if i in fixed else pool for i in range(num)]
    return fam, b, num, index, cands


def zixuan_bihua(q):
    fam, b, num, index, cands = naming(q)
    fs, groups = [e["bh"] for e in fam], {}
    for combo in itertools.product(*[sorted({e["bh"] for e in c}) for c in cands]):
        groups.setdefault(score(fs, list(combo)), []).append(",".join(map(str, combo)))
    return {"topView": [{"wordTpy": e["py"], "wordTwx": WX[e["wx"]], "wordTxv": e["simp"]} for e in fam],
            "scoreBiHua": {str(s): ";".join(v) for s, v in groups.items()}}


def zixuan_word(q):
    fam, b, num, index, cands = naming(q)
    combos = [[int(x) for x in p.split(",")] for p in q["bihualist"].split(";") if p]
    main = 1 if num == 2 and index == 2 else 0  # the list shown first on the client
    other = 1 - main if num == 2 else 0
    pick = lambda pos, bh: [word(e, b) for e in cands[pos] if e["bh"] == bh]
    given_main, given_select = [], {}
    for c in combos:
        given_main += [w for w in pick(main, c[main]) if w not in given_main]
        sel = given_select.setdefault(str(c[0]), [])  # keyed by the first character's strokes
        sel += [w for w in pick(other, c[other]) if w not in sel]
    return {"score": int(q["fenshu"]), "scoreBiHua": {"givenMain": given_main, "givenSelect": given_select}}


def tuijian(q):
    fam, b, num, index, cands = naming(q)
    fs = [e["bh"] for e in fam]
    found = []
    for combo in itertools.product(*cands):
        if len({e["simp"] for e in combo}) == len(combo):
            match = sum(friendly(e["wx"], b["xiyong"]) for e in combo)
            found.append((-score(fs, [e["bh"] for e in combo]), -match, [e["id"] for e in combo], combo))
    found.sort(key=lambda f: f[:3])
    uses, given = {}, []
    for s, _, ids, combo in found:
        if len(given) < 40 and all(uses.get(i, 0) < 3 or len(cands[p]) == 1 for p, i in enumerate(ids)):
            for i in ids:
                uses[i] = uses.get(i, 0) + 1
            given.append({"givenName": [word(e, b) for e in combo], "wuGesorce": str(-s)})
    return {"familyName": [word(e, b) for e in fam], "givenName": given}


ROUTES = {"/jieming": jieming, "/qiming": qiming, "/zixuan/bihua": zixuan_bihua, "/zixuan/word": zixuan_word,
          "/tuijian": tuijian}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        self.answer(body)

    def answer(self, query):
        q = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        route = ROUTES.get(urlparse(self.path).path.rstrip("/"))
        try:
            code, out = (200, {"data": route(q)}) if route else (404, {"error": "没有这个接口"})
        except Unknown as e:
            code, out = 400, {"error": str(e)}
        except (KeyError, ValueError, IndexError) as e:
            code, out = 400, {"error": "参数有误：%r" % (e,)}
        data = json.dumps(out, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("NAME_SERVER_PORT", 8765))
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
