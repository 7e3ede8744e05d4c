/*
 * Plain holder of a style's theme number, name, selection flag and color.
 */
package alterio.data

class StyleInfo(var iStyleTheme: Int, var strName: String, var isSelect: Boolean, var iColor: Int)
