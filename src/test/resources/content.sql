-- Rows for the tests' content file (the schema comes from src/main/assets/procguide_schema.sql).
INSERT INTO ZPLACES (Z_PK, ZPLACE_CODE, ZHALL_JA, ZHALL_EN, ZHALL_SORT, ZPLACE_JA, ZPLACE_EN, ZLX, ZLY, ZRX, ZRY) VALUES
 (1, 'P1', '東ホール', 'East Hall', 1, '会議室A', 'Room A', 100, 100, 200, 150),
 (2, 'P2', '西ホール', 'West Hall', 2, '会議室B', 'Room B', 300, 100, 400, 150);
INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZCATEGORY_CODE, ZCATEGORY_JA, ZCATEGORY_EN, ZCATEGORY_SORT, ZDATE, ZSTARTTIME, ZENDTIME, ZPLACE,
  ZSECTION1_JA, ZSECTION1_EN, ZSECTION1_SORT, ZSECTION2_JA, ZSECTION2_EN, ZSECTION2_SORT, ZTITLE_JA, ZTITLE_EN, ZPRESENTER_JA, ZPRESENTER_EN,
  ZOTHER_JA, ZOTHER_EN, ZSPECIAL, ZSORT, ZLOCALE, ZSUBTITLE_JA, ZSUBTITLE_EN, ZLIST_OTHER_JA, ZLIST_OTHER_EN, ZTIMETABLE_FLG, ZWITHDRAW_FLG) VALUES
 (1, 'S01', '1', '基調講演', 'Keynote', 1, '2014/10/30', '10:00', '11:30', 1, '工作機械', 'Machine tools', 1, '加工技術', 'Machining', 1,
  '切削の未来', 'Future of cutting', '山田 太郎', 'Taro Yamada', '', '', '', 1, '', '', '', '', '', 1, 0),
 (2, 'S02', '2', '技術セミナー', 'Technical seminar', 2, '2014/10/30', '13:00', '14:30', 2, '工作機械', 'Machine tools', 1, '計測', 'Measurement', 2,
  '精密計測入門', 'Precision measurement', '佐藤 花子', 'Hanako Sato', '', '', '', 2, '', '', '', '', '', 1, 0),
 (3, 'S03', '2', '技術セミナー', 'Technical seminar', 2, '2014/10/31', '10:00', '11:00', 1, '工具', 'Tools', 2, '研削', 'Grinding', 3,
  '研削砥石の選び方', 'Choosing wheels', '鈴木 一郎', 'Ichiro Suzuki', '', '', '', 3, '', '', '', '', '', 1, 0),
 (4, 'S04', '1', '基調講演', 'Keynote', 1, '2014/10/31', '15:00', '16:00', 2, '工具', 'Tools', 2, '研削', 'Grinding', 3,
  '中止の講演', 'Cancelled talk', '高橋 次郎', 'Jiro Takahashi', '', '', '', 4, '', '', '', '', '', 1, 1);
INSERT INTO ZSUBJECTS (Z_PK, ZSESSION, ZSORT, ZCODE, ZAFFILIATION_JA, ZAFFILIATION_EN, ZKEYWORD_JA, ZKEYWORD_EN, ZSPEAKER_JA, ZSPEAKER_EN,
  ZSUMMARY_JA, ZSUMMARY_EN, ZTITLE_JA, ZTITLE_EN, ZSUBTITLE_JA, ZSUBTITLE_EN, ZOTHER_JA, ZOTHER_EN, ZOUTLINE_JA, ZOUTLINE_EN,
  ZSTARTTIME, ZENDTIME, ZCLASSIFICATION, ZWITHDRAW_FLG, ZPDF_FLG, ZSPECIAL) VALUES
 (1, 1, 1, 'T0101', '東京工業大学', 'Tokyo Tech', '切削,工具', 'cutting,tools', '山田 太郎', 'Taro Yamada',
  '高速切削の最新動向', 'Trends in high speed cutting', '高速切削', 'High speed cutting', '', '', '', '', '', '', '10:00', '10:45', 1, 0, 0, ''),
 (2, 1, 2, 'T0102', '大阪大学', 'Osaka Univ.', '切削,冷却', 'cutting,cooling', '田中 三郎', 'Saburo Tanaka',
  'ドライ加工の利点', 'Merits of dry machining', 'ドライ加工', 'Dry machining', '', '', '', '', '', '', '10:45', '11:30', 2, 0, 0, ''),
 (3, 2, 1, 'T0201', '計測研究所', 'Metrology Lab', '計測', 'measurement', '佐藤 花子', 'Hanako Sato',
  '三次元測定機の使い方', 'Using CMMs', '三次元測定', 'Coordinate measuring', '', '', '', '', '', '', '13:00', '14:30', 3, 0, 0, ''),
 (4, 3, 1, 'T0301', '砥石工業', 'Wheel Co.', '研削', 'grinding', '鈴木 一郎', 'Ichiro Suzuki',
  '砥石の種類', 'Kinds of wheels', '砥石入門', 'Wheels 101', '', '', '', '', '', '', '10:00', '11:00', 1, 1, 0, '');
INSERT INTO ZAUTHORS (Z_PK, ZSUBJECT, ZSORT, ZCLASSIFICATION, ZAFFILIATION_NUMBERS, ZNAME_JA, ZNAME_EN, ZUSER_CODE) VALUES
 (1, 1, 1, '1', '1', '山田 太郎', 'Taro Yamada', 'U001'),
 (2, 2, 1, '1', '1', '田中 三郎', 'Saburo Tanaka', 'U002'),
 (3, 3, 1, '1', '1', '佐藤 花子', 'Hanako Sato', 'U003');
INSERT INTO ZPRESENTERS (Z_PK, ZSESSION, ZSORT, ZCLASSIFICATION, ZUSER_CODE, ZNAME_JA, ZNAME_EN, ZTITLE_JA, ZTITLE_EN, ZAFFILIATION1_JA, ZAFFILIATION1_EN) VALUES
 (1, 1, 1, '1', 'U001', '山田 太郎', 'Taro Yamada', '座長', 'Chair', '東京工業大学', 'Tokyo Tech'),
 (2, 2, 1, '1', 'U003', '佐藤 花子', 'Hanako Sato', '座長', 'Chair', '計測研究所', 'Metrology Lab');
INSERT INTO ZEXHIBITORS (Z_PK, ZCODE, ZNAME_JA, ZNAME_JA_SORT, ZNAME_EN, ZNAME_EN_SORT, ZFURIGANA, ZINITIAL_JA, ZINITIAL_JA_SORT, ZINITIAL_EN, ZINITIAL_EN_SORT,
  ZURL1_JA, ZURL1_EN, ZADDRESS_JA, ZADDRESS_EN, ZTEL, ZFAX, ZEMAIL, ZSUMMARY_JA, ZSUMMARY_EN, ZLX, ZLY, ZRX, ZRY, ZBOOTH_NUMBER, ZBOOTH_NUMBER_SORT,
  ZEXHIBITION_CODE, ZEXHIBITION_JA, ZEXHIBITION_EN, ZEXHIBITION_SORT, ZSECTION_CODE, ZZONE_JA, ZZONE_EN, ZZONE_SORT, ZCOEXHIBITOR, ZSPECIAL, ZWITHDRAW_FLG) VALUES
 (1, 'E001', 'アルファ精機', 1, 'Alpha Seiki', 1, 'あるふぁせいき', 'あ', 1, 'A', 1, 'https://alpha.example', 'https://alpha.example',
  '東京都', 'Tokyo', '03-0000-0001', '', 'info@alpha.example', '旋盤のメーカー', 'Lathe maker', 10, 10, 60, 40, 'E1-01', 1, 'H1', '東1ホール', 'East 1', 1, 'C1', '工作機械', 'Machine tools', 1, 'E002', '', 0),
 (2, 'E002', 'イプシロン工具', 2, 'Epsilon Tools', 2, 'いぷしろんこうぐ', 'い', 2, 'E', 2, '', '',
  '大阪府', 'Osaka', '06-0000-0002', '', '', 'エンドミル', 'End mills', 70, 10, 120, 40, 'E1-02', 2, 'H1', '東1ホール', 'East 1', 1, 'C2', '工具', 'Tools', 2, '', '', 0),
 (3, 'E003', 'ガンマ測定', 3, 'Gamma Metrology', 3, 'がんませいそく', 'か', 3, 'G', 3, '', '',
  '愛知県', 'Aichi', '052-000-0003', '', '', '測定機器', 'Measuring instruments', 10, 60, 60, 90, 'W1-01', 3, 'H2', '西1ホール', 'West 1', 2, 'C2', '工具', 'Tools', 2, '', '', 0);
INSERT INTO ZSECTIONS (Z_PK, ZCODE, ZNAME_JA, ZNAME_EN, ZSORT) VALUES
 (1, 'C1', '工作機械', 'Machine tools', 1),
 (2, 'C2', '工具', 'Tools', 2);
INSERT INTO ZPOSTER_LOCATIONS (Z_PK, ZSESSION_CODE) VALUES (1, 'S02');
INSERT INTO ZSUBJECT_LOCATIONS (Z_PK, ZSUBJECT_CODE) VALUES (1, 'T0201');
