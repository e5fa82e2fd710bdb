/*
 * Supplies lists of language codes built by splitting comma-separated strings, so each call
 * returns a newly built list.
 */
package cn.veldaria.translatelib.utils

object LanguageDicts {
    /**
     * Returns every code in the string's order, with th first and zh last; the string has no
     * spaces, so the split entries need no trimming.
     */
    fun allGoogleLangs(): List<String> {
        return ("th,ar,am,az,ga,et,eu,be,bg,is,pl,bs,fa,af,da,de,ru,fr,tl,fi,fy,km," +
                "ka,gu,kk,ht,ko,ha,nl,ky,gl,ca,cs,kn,co,hr,ku,la,lv,lo,lt,lb,ro,mg,mt,mr," +
                "ml,ms,mk,mi,mn,bn,my,xh,zu,ne,no,pa,pt,ps,ny,ja,sv,sm,sr,st,si,eo,sk,sl,sw," +
                "gd,ceb,so,tg,te,ta,tr,cy,ur,uk,uz,es,iw,el,sd,hu,sn,hy,ig,it,yi,hi,su,id,jw,en,yo,vi,zh").split(",")
    }

    /**
     * Picks five favourite codes for the given code; any code not listed, for example fr, falls
     * back to en,es,zh,ja,fr.
     */
    fun defaultFavs(lang: String): List<String> {
        return when (lang) {
            "en" -> "es,en,ja,zh,fr".split(",")
            "zh" -> "en,zh,ja,ko,fr".split(",")
            "ja" -> "en,ja,zh,ko,ru".split(",")
            "ko" -> "en,ko,zh,ja,ru".split(",")
            "ro" -> "en,fr,hu,ru,it".split(",")
            "de" -> "en,de,fr,es,ru".split(",")
            "ru" -> "en,ru,fr,de,zh".split(",")
            "th" -> "en,th,zh,ja,ko".split(",")
            "vi" -> "en,vi,zh,ja,fr".split(",")
            "ar" -> "en,fr,es,de,ar".split(",")
            else -> "en,es,zh,ja,fr".split(",")
        }
    }
}
