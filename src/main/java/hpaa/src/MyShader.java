/*
 * Holds GLSL ES 1.00 source strings for three shader pairs used by MyGLRenderer.setUpShader. One
 * pair fills with a single color, one samples a texture and tints it, and the 3D pair moves
 * positions by model, view and projection matrices. The attribute and uniform names in these
 * strings are the ones that code binding data to the linked programs must use.
 */
package hpaa.src;

public class MyShader {
    /**
     * The pieces join without newlines, which works because every statement ends in a semicolon
     * and there are no preprocessor lines. gl_Position *= projectionMatrix computes vector times
     * matrix, i.e. it applies the transpose compared with projectionMatrix * vPosition.
     */
    public static final String vertexShaderCode_withoutUV =
            "attribute mediump vec4 vPosition;" +
                    "uniform mediump mat4 projectionMatrix;" +

                    "void main() {" +
                    "  gl_Position = vPosition;" +
                    "  gl_Position *= projectionMatrix;" +
                    "}";

    /**
     * precision mediump float is required here because fragment shaders have no default float
     * precision.
     */
    public static final String fragmentShaderCode_withoutUV =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    public static final String vertexShaderCode =
            "attribute mediump vec4 vPosition;" +
                    "uniform mediump mat4 projectionMatrix;" +
                    "attribute mediump vec2 attr_uv;" +
                    "varying mediump vec2 vary_uv;" +

                    "void main() {" +
                    "  gl_Position = vPosition;" +
                    "  gl_Position *= projectionMatrix; " +
                    "  vary_uv = attr_uv;" +

                    "}";

   /**
    * When vFlag_black_cul is below 0.5, vColor's RGB is added to the texel; otherwise it is
    * multiplied. Alpha is always multiplied. E.g. a texel red of 0.5 with vColor.x 0.2 gives 0.7
    * when adding and 0.1 when multiplying.
    */
   public static final String fragmentShaderCode =
           "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "uniform float vFlag_black_cul;" +
                    "uniform sampler2D unif_texture;" +
                    "varying mediump vec2 vary_uv;" +

                    "void main() {" +
                    "  vec4 col=texture2D(unif_texture,vary_uv);" +
                    "  if( vFlag_black_cul < 0.5 ){" +    // add color
                    "    col.x += vColor.x;" +
                    "    col.y += vColor.y;" +
                    "    col.z += vColor.z;" +
                    "  }else{" +   //multi color
                    "    col.x *= vColor.x;" +
                    "    col.y *= vColor.y;" +
                    "    col.z *= vColor.z;" +
                    "  } " +
                    " col.w *= vColor.w;" +
                    "  gl_FragColor = col;" +
                    "}";

    /**
     * Positions are highp and are extended to vec4 with w = 1; the product applies the model
     * matrix first, then view, then projection.
     */
    public static final String vertexShaderCode_3D =
            "attribute highp vec3 vPosition;" +
                    "attribute mediump vec2 attr_uv;" +
                    "varying mediump vec2 vary_uv;" +
                    "uniform highp mat4 viewMatrix;" +
                    "uniform highp mat4 projectionMatrix;" +
                    "uniform highp mat4 modelMatrix;" +

                    "void main() {" +
                    "  gl_Position = projectionMatrix * viewMatrix * modelMatrix * vec4(vPosition, 1.0); " +

                    "    vary_uv = attr_uv;" +
                    "}";

    public static final String fragmentShaderCode_3D =
            "precision mediump float;" +
                    "uniform sampler2D unif_texture;" +
                    "varying mediump vec2 vary_uv;" +

                    "void main() {" +
                    "  gl_FragColor =  texture2D(unif_texture, vary_uv);" +
                    "}";
}
