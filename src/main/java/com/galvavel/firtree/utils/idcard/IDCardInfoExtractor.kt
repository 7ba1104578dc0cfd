/*
 * Validates an ID number once at construction and, when it is valid, derives a place name, a
 * gender label, a birth date and an age from fixed character positions. All work happens in init:
 * a 15-character number is first upgraded through IdCardValidator, then indices 0–1 feed the place
 * lookup, index 16 the gender parity and indices 6–13 the date parse. Results sit in private
 * fields; only age is publicly readable, and toString shows place, gender and date. Any exception
 * is printed and swallowed, leaving later fields at their defaults.
 */
package com.galvavel.firtree.utils.idcard

import codec.StringDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 身份证信息提取器。可以提取籍贯、生日、年龄、性别。
 *
 */
class IDCardInfoExtractor(idCard:String){

    /**
     * Replaced by the upgraded form when the input has 15 characters; the offsets below rely on
     * that 18-character layout.
     */
    private  var idCard:String

    /**
     * Maps a two-character province code to a place name, filled per instance from decoded pairs;
     * a later put with an equal key overwrites the earlier entry.
     */
    private  val cityCodeMap: Map<String, String> = object : HashMap<String, String>() {
        init {
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));
            put(StringDecoder.decode(byteArrayOf(),byteArrayOf()),StringDecoder.decode(byteArrayOf(),byteArrayOf()));

        }
    }

    private  var validator:IdCardValidator?=null
    private  var city:String?=null
    private  var gender:String?=null
    private  var birthDate: Date?=null
    private  var birthYear=0
    /**
     * Whole years from the birth date to today; callers can read it, but only init assigns it, and
     * it stays 0 if validation or extraction fails.
     */
    var age=0
        private set

    init {
        this.idCard=idCard
        try {
            validator= IdCardValidator()
            // 验证身份证
            if (validator!!.isValidId(this.idCard)) {
                // 15位身份证升级为18位
                if (this.idCard.length == 15) {
                    // Replaces the stored number, so every substring below indexes the upgraded
                    // value.
                    this.idCard = validator?.upgrade15To18(this.idCard).toString()
                }

                // 省
                val provinceCode = this.idCard.substring(0, 2)
                // 籍贯
                for (key in cityCodeMap.keys) {
                    // Linear scan for the key equal to the prefix; the first match wins, and city
                    // stays null when no key matches.
                    if (key == provinceCode) {
                        city = cityCodeMap[key]
                        break
                    }
                }

                // 性别
                val genderDigit = this.idCard.substring(16,17)
                // Index 16 is parsed as an integer; an odd digit picks the first decoded label and
                // an even one the second. Example: 3 % 2 = 1, so the first branch. A non-digit
                // throws NumberFormatException, which the catch below handles.
                gender= if (genderDigit.toInt() % 2 != 0) {
                StringDecoder.decode(byteArrayOf(),
                byteArrayOf())
                } else {
                StringDecoder.decode(byteArrayOf(),byteArrayOf())
                }

                // 生日
                val date=this.idCard.substring(6,14)

                // 根据字符串生成日期
                val birthDate= SimpleDateFormat(StringDecoder.decode(byteArrayOf(),
                byteArrayOf())).parse(date)
                // If the parse above throws ParseException, control jumps to the catch, this line
                // never runs and birthDate stays null.
                this.birthDate=birthDate

                // Calendar.MONTH is zero-based here and for today below, so the month comparison
                // stays consistent.
                val gc= GregorianCalendar()
                gc.time=birthDate
                this.birthYear=gc[Calendar.YEAR]
                val birthMonth=gc[Calendar.MONTH]
                val birthDay=gc[Calendar.DAY_OF_MONTH]

                // 年龄
                val now= SimpleDateFormat(StringDecoder.decode(byteArrayOf(),
                byteArrayOf())).format(Date())
                        .toInt()
                // now is the current date formatted with a decoded pattern and read as an integer.
                // The difference is reduced by one when today's month and day fall before the
                // birth month and day. Example: birth month index 5, day 20, and today month index
                // 5, day 10, give years - 1.
                val years=now-this.birthYear
                val today= GregorianCalendar()
                // 今年的生日还没到，少算一岁
                this.age=if (today[Calendar.MONTH] < birthMonth ||
                    today[Calendar.MONTH] == birthMonth && today[Calendar.DAY_OF_MONTH] < birthDay) years - 1 else years
            }
        }catch(e:Exception){
            // The object is still constructed, with any fields not yet set left null or 0.
            e.printStackTrace()
        }
    }
    /**
     * A null field is rendered as the text null, and the date uses Date.toString formatting.
     */
    override fun toString()=StringDecoder.decode(byteArrayOf(),byteArrayOf())+
            this.city+
            StringDecoder.decode(byteArrayOf(),byteArrayOf())+
            this.gender+StringDecoder.decode(byteArrayOf(),byteArrayOf()) +
            this.birthDate
}
