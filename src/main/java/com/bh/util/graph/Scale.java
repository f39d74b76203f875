package com.bh.util.graph;

/**
 * Esta clase recibe como argumento un rango de valores (mínimo y máximo) y el modo
 * (MINMAX, MINZERO, ROUND o ROUNDMINZERO) y calcula los valores de división de escala. Los valores se guardan como propiedades públicas.
 * No se calculan las divisiones mayores (números).
 */
public class Scale {
	
    /** Valor mínimo */
    public double min; // Valor mínimo
    public double max; // Valor máximo

    // PROPIEDADES PARA USO EXTERNO
    public double xFactor;
    public double yFactor;

    // PROPIEDADES INTERNAS

    int divCount = 5; // Divisiones secundarias
    double divStart = 0; // Valor de la primera división
    double divHeight = 1; // Altura de división

    public static final int MODE_MINMAX = 0;
    public static final int  MODE_MINZERO = 1;
    public static final int  MODE_ROUND = 2;
    public static final int  MODE_ROUNDMINZERO = 3;

	/**
	 * Comprueba los valores de valueMin y valueMax, que deben representar el rango del graph y dependiendo del modo, los valores rango se ajustan.<br>
	 * 
	 * 	MODE_MINMAX:<br>
	 * 		Los valores deberán ser correctos y los valores solamente serán de los que hayan dentro del rango.</li>
	 * 	MODE_MINZERO:<br>
	 * 		Aparecerán los valores que empiecen en 0 y hayan donde haya valores.</li>
	 * 	MODE_ROUND:<br>
	 * 		Aparecerán valores redondeados como 500,1000,1500,2000,...</li>
	 * 	MODE_ROUNDMINZERO Aparecerán valores redondeados desde 0 como 500,1000,1500,2000,...</li>
	 *
	 * @param valueMin Valor mínimo.
	 * @param valueMax Valor máximo.
	 * @param mode MODE_MINMAX, MODE_MINZERO, MODE_ROUND o MODE_ROUNDMINZERO
	 */
    public Scale(
        double valueMin, // Valor mínimo
        double valueMax,  // Valor máximo
        int mode // Tipo de escala
        ){
        // value mínimo y máximo
        min = valueMin;
        max = valueMax;

        // Ajustar valores dependiendo del modo
        switch (mode){
            case MODE_MINMAX :
                // Division height is the smallest power of 10 not below a tenth of the range. For
                // min 0 and max 730 that tenth is 73, so divHeight is 100.
                divHeight = upDiv( (max-min) / 10 );
                // The first division is the first multiple of divHeight at or above min, which is
                // 0 when min is 0.
                divStart = Math.ceil(min/divHeight) * divHeight ;
                // Floor keeps the last division inside max, so 730/100 gives 7 divisions.
                divCount = (int)Math.floor((max-min)/divHeight);
                break;
            case MODE_MINZERO :
                // The range starts at 0 whatever valueMin was. Ceil lets the divisions reach past
                // max.
                min = 0;
                divHeight = upDiv( (max-min) / 10 );
                divStart = Math.ceil(min/divHeight) * divHeight ;
                divCount = (int)Math.ceil((max-min)/divHeight);
                break;
            case MODE_ROUND :
                // Both ends are widened to one leading digit. Max 730 becomes 800 and min 120
                // becomes 100, which gives divHeight 100 and divStart 100.
                max = upRound(max);
                min = downRound(min);
                divHeight = upDiv( (max-min) / 10 );
                divStart = Math.ceil(min/divHeight) * divHeight ;
                // Min moves one division below divStart, here from 100 to 0, so divCount =
                // round(800/100) = 8.
                min = divStart-divHeight;
                divCount = (int)Math.round((max-min)/divHeight);
                break;
            case MODE_ROUNDMINZERO :
                min = 0;
                max = upRound(max);
                divHeight = upDiv( (max-min) / 10 );
                divStart = 0;
                divCount = (int)Math.ceil((max-min)/divHeight);
                break;
        }

        // More than 5 divisions are halved by doubling the height. Math.round on a float rounds
        // halves up, so 7 divisions of 100 become 4 of 200.
        if(divCount> 5){
            divHeight *= 2;
            divCount = 
                Math.round(
                    divCount/2.0F
                );
        }
    }

	/**
	 * Ajusta el valor valid a la siguiente potencia de 10 mayor o igual.
	 *
	 * @param valid Número de referencia.
	 *
	 * @return Potencia de 10 mayor o igual.
	 */
    public double upDiv(
        double valid // Número de referencia
        ){
        // Ajustar a próxima potencia de 10
        double i = 1;
        // The first loop shrinks i until it is not above valid, and the second grows it until it
        // reaches valid. So 0.03 goes to 0.01 and then 0.1, and 73 gives 100. With valid 0, i
        // underflows to 0 and 0 is returned.
        for (; i>valid; i/=10);
        for (; i<valid; i*=10);
        return i;
    }

	/**
	 * Ajusta el valor valor al siguiente valor redondo mayor o igual.
	 *
	 * @param valor Valor a redondear.
	 *
	 * @return Valor redondo mayor o igual.
	 */
    public double upRound(
        double valor // Valor a probar
        ){
        // Mayor que 10
        if (valor>=10.0){
            // Reescribirlo
            int potencia = 0;
            // Divides down to a single digit before the point while counting powers: 730 becomes
            // 7.3 with potencia 2, then 8, then 800.
            for (;valor>=10.0; potencia++, valor/=10.0);

            // Aumentarlo
            valor = Math.ceil(valor);

            // Devolver escritura
            for (; potencia>0; potencia--, valor*=10);
            return valor;
        }

        // Menor que 1
        if (valor<1.0){
            // Reescribirlo
            int potencia = 0;
            // The loop ends only after the value passes 10, so it needs a positive valor and keeps
            // two digits. For example, 0.372 becomes 37.2 with potencia -2, then 38, then 0.38.
            for (;valor<=10.0; potencia--, valor*=10.0);

            valor = Math.ceil(valor);

            // Devolver escritura
            for (; potencia<0; potencia++, valor/=10);
            return valor;
        }
        // Between 1 and 10 the value is just rounded up, so 3.2 becomes 4.
        valor = Math.ceil(valor);
        return valor;
    }

	/**
	 * Ajusta el valor valor al siguiente valor redondo menor o igual.
	 *
	 * @param valor Valor a redondear.
	 *
	 * @return Valor redondo menor o igual.
	 */
    public double downRound(
        double valor // Valor de referencia
        ){

        // Mayor que 10
        if (valor>=10.0){
            // Reescribirlo
            int potencia = 0;
            // 730 becomes 7.3 with potencia 2, then 7, then 700.
            for (;valor>=10.0; potencia++, valor/=10.0);

            // Disminuirlo
            valor = Math.floor(valor);

            // Devolver escritura
            for (; potencia>0; potencia--, valor*=10);
            return valor;
        }

        // Menor que 1
        if (valor<1.0){
            // Reescribirlo
            int potencia = 0;
            // As in upRound, two digits are kept: 0.372 becomes 37.2 with potencia -2, then 37,
            // then 0.37. Zero and negative values are only floored.
            for (;valor>0.0 && valor<=10.0; potencia--, valor*=10.0);

            valor = Math.floor(valor);

            // Devolver escritura
            for (; potencia<0; potencia++, valor/=10);
            return valor;
        }
        // Between 1 and 10 the value is just rounded down, so 7.9 becomes 7.
        valor = Math.floor(valor);
        return valor;
    }

	/**
	 * Devuelve la diferencia entre value mínimo y máximo.
	 *
	 * @return Diferencia entre value mínimo y máximo
	 */
    public double diff(){
        // Uses the adjusted ends, so in the zero modes the range starts at 0.
        return max-min;
    }
}
